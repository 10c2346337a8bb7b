/*
 * Compound row view that inflates a cell layout into itself, then reads the TableCell XML
 * attributes to fill an optional image, a styled title, a subtitle and an optional indicator. The
 * constructor uses the same public setters as other code, so any part can be changed later. Each
 * setter looks its child up by id on every call, so the layout must contain table_cell_image,
 * table_cell_title, table_cell_subtitle and table_cell_indicator.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltaria.flightbible.R

class TableCell @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this as root attaches the layout's views directly, so the id lookups in
        // the setters find them.
        LayoutInflater.from(context).inflate(R.layout.cell_table, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.TableCell)

        // A missing tc_img yields resource id 0, which setImageResource treats as no image and
        // hides the view.
        setImageResource(ta.getResourceId(R.styleable.TableCell_tc_img, 0))
        setTitle(ta.getString(R.styleable.TableCell_tc_title))
        setTitleColor(ta.getColor(R.styleable.TableCell_tc_title_color, ContextCompat.getColor(context, R.color.exam_text_color)))
        // The default is 15sp converted to pixels for the screen density, e.g. 30px at density
        // 2.0; it stays in pixels because setTitleSize applies COMPLEX_UNIT_PX.
        setTitleSize(ta.getDimensionPixelSize(R.styleable.TableCell_tc_title_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics).toInt()).toFloat())

        showIndicator(ta.getBoolean(R.styleable.TableCell_tc_show_indicator, false))

        //任何情况下都显示subtitle
        setSubTitle(ta.getString(R.styleable.TableCell_tc_sub_title))

        // Recycle only after every attribute above has been read from the typed array.
        ta.recycle()
    }

    fun setImageResource(imgRes: Int) {
        // Zero, like null in the two setters below, hides the image with GONE so it takes no space
        // in the row.
        if (imgRes == 0) {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = GONE
        } else {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.table_cell_image).setImageResource(imgRes)
        }
    }

    fun setImageDrawable(img: Drawable?) {
        if (img == null) {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = GONE
        } else {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.table_cell_image).setImageDrawable(img)
        }
    }

    fun setImageBitmap(img: Bitmap?) {
        if (img == null) {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = GONE
        } else {
            findViewById<AppCompatImageView>(R.id.table_cell_image).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.table_cell_image).setImageBitmap(img)
        }
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.table_cell_title).text = title
    }

    fun setSubTitle(sub: String?) {
        findViewById<TextView>(R.id.table_cell_subtitle).text = sub
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.table_cell_title).setTextColor(color)
    }

    fun setTitleSize(size: Float) {
        // The size is taken as raw pixels, not sp, so a caller holding an sp value must convert it
        // first, as the constructor does.
        findViewById<TextView>(R.id.table_cell_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun showIndicator(show: Boolean) {
        if (show) {
            findViewById<AppCompatImageView>(R.id.table_cell_indicator).visibility = VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.table_cell_indicator).visibility = GONE
        }
    }
}
