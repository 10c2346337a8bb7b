/*
 * Binds shopping-cart StoreItem rows, showing each item's selection state, product image, title,
 * price and count picker. Image paths go through the same rule as elsewhere: a path starting with
 * "http" is used as it is, and anything else is built into a URL by OssUploader. Count changes and
 * row taps go by position to a single ShopCartAdapterListener. The adapter never writes to the
 * StoreItem, so the listener's owner must update the data and refresh the list for changes to
 * show.
 */
package com.zaltaria.flightbible.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.database.StoreItem
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.view.CountPickerView

class ShopCartAdapter(context: Context, dataSource: MutableList<StoreItem>) :
    BaseListViewAdapter<ShopCartAdapter.ViewHolder, StoreItem>(context, dataSource) {

    var shopCartAdapterListener: ShopCartAdapterListener?=null
    override fun getLayoutId(): Int = R.layout.cell_shop_cart

    override fun onCreateViewHolder(convertView: View): ViewHolder {
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val commodity = getItem(position)!! as StoreItem
        val convertView = viewHolder.convertView

        val cellCommodityPicker =
            convertView.findViewById<AppCompatImageView>(R.id.cell_commodity_picker)
        // The selected flag follows the item's state, which lets a state-based drawable show
        // whether the item is checked.
        cellCommodityPicker.isSelected = commodity.state

        val cellCommodityImage =
            convertView.findViewById<AppCompatImageView>(R.id.cell_commodity_image)
        val pic = commodity.pic
        // relative paths are turned into full urls
        val picUrl = if (pic == null) null
        else if (pic.startsWith("http")) pic
        else OssUploader.getInstance().buildImageUrl(pic)
        val placeHolder = R.drawable.icon_default
        // resetViewBeforeLoading clears a reused row's old picture while the new one loads.
        val options = DisplayImageOptions.Builder()
            .showImageForEmptyUri(placeHolder)
            .showImageOnFail(placeHolder)
            .showImageOnLoading(placeHolder)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build()
        ImageLoader.getInstance().displayImage(picUrl, cellCommodityImage, options)

        val cellCommodityTitle =
            convertView.findViewById<TextView>(R.id.cell_commodity_title)
        cellCommodityTitle.text = commodity.title

        val cellCommodityFee = convertView.findViewById<TextView>(R.id.cell_commodity_fee)
        // The price's string form is appended to the yuan sign, so a price of 12.5 shows as ￥12.5.
        cellCommodityFee.text = "￥" + commodity.price

        val cellCommodityCount = convertView.findViewById<CountPickerView>(R.id.cell_commodity_count)
        cellCommodityCount.setCount(commodity.count)

        // The callback passes the picker's new count together with the position captured at this
        // bind.
        convertView.findViewById<CountPickerView>(R.id.cell_commodity_count).setCountPickerViewListener {
            shopCartAdapterListener?.onCountChange(position,it)
        }
        // A tap anywhere on the row reports only its position.
        convertView.setOnClickListener { shopCartAdapterListener?.onItemClick(position) }

    }

    class ViewHolder(val convertView: View)

    /**
     * Both callbacks identify the row by its adapter position, not by the StoreItem itself.
     */
    interface ShopCartAdapterListener {
        fun onItemClick(position : Int)
        fun onCountChange(position : Int,count: Int)
    }
}
