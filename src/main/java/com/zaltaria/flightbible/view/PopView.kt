/*
 * Builds an overlay that lists folder names, taken from a sorted map of folder names to image
 * paths, above a dimming mask. showOnView attaches the overlay to a parent layout, slides the list
 * up and fades the mask in. Tapping a row marks it, reports the key and its path list to
 * folderClickListener, and dismisses the overlay, which runs the reverse animation and detaches
 * 300 ms later. The nested adapter shows each folder's first image, its name, a picture count and
 * a check mark on the selected row.
 */
package com.zaltaria.flightbible.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.adapter.BaseListViewAdapter
import com.zaltaria.flightbible.utils.SortMap

import java.io.File

class PopView constructor(val dataSource: SortMap<String, List<String>>, context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    interface FolderClickListener {
        fun onItemClickListener(key: String, list: List<String>)
    }

    /**
     * This is set in showOnView, and both showAnimation and the delayed removal in dismiss read
     * it.
     */
    private var parent: RelativeLayout? = null
    private var folderAdapter: FolderListAdapter? = null
    var folderClickListener: FolderClickListener? = null
    /**
     * This stays true from showOnView until the delayed removal finishes, so it is still true
     * during the exit animation.
     */
    var isShowing = false

    init {
        LayoutInflater.from(context).inflate(R.layout.pop_folder, this)
        folderAdapter = FolderListAdapter(context, dataSource)
        findViewById<ListView>(R.id.folder_list).adapter = folderAdapter
        findViewById<ListView>(R.id.folder_list).setOnItemClickListener { _, _, position, _ ->
            folderAdapter!!.selectPosition = position
            val name = folderAdapter!!.getItem(position)!!
            folderClickListener?.onItemClickListener(name, dataSource.valueForKey(name)!!)
            dismiss()
        }
        findViewById<View>(R.id.folder_mask).setOnClickListener { dismiss() }
    }

    fun showOnView(parent: RelativeLayout) {
        parent.addView(this)
        // The parent must be stored before showAnimation runs, because that method reads the
        // parent's height as the list's starting offset.
        this.parent = parent
        this.showAnimation()
        isShowing = true
    }


    fun dismiss() {
        this.dismissAnimation()
        // The 300 ms delay equals the animators' duration, so the view is removed only after the
        // list has slid out and the mask has faded.
        Handler().postDelayed({
            parent?.removeView(this)
            isShowing = false
        }, 300)
    }

    private fun showAnimation() {
        // The list starts one full parent height below its rest position, for example 1200 px down
        // in a 1200 px parent, and slides to 0 while the mask goes from clear to half opaque.
        val folderListAnimator = ObjectAnimator.ofFloat(findViewById<ListView>(R.id.folder_list), "translationY", parent!!.height.toFloat(), 0f)
        val maskAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.folder_mask), "alpha", 0f, 0.5f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(folderListAnimator, maskAnimator)
        animatorSet.duration = 300
        animatorSet.start()
    }

    private fun dismissAnimation() {
        // This moves the list down by its own height while the mask fades back to clear.
        val folderListAnimator = ObjectAnimator.ofFloat(findViewById<ListView>(R.id.folder_list), "translationY", 0f, findViewById<ListView>(R.id.folder_list).height.toFloat())
        val maskAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.folder_mask), "alpha", 0.5f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(folderListAnimator, maskAnimator)
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Rows are the map's keys in allKey order, and dataSource is kept so each key's paths can be
     * looked up at bind time.
     */
    class FolderListAdapter(context: Context, val dataSource: SortMap<String, List<String>>) : BaseListViewAdapter<FolderListAdapter.ViewHolder, String>(context, dataSource.allKey()) {

        /**
         * Starts at 0, so the first folder is marked until a row is tapped.
         */
        var selectPosition: Int = 0
            set(position) {
                field = position
                notifyDataSetChanged()
            }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val path = dataSource.valueForKey(getItem(position))
            // folders without images are left unbound
            if (path == null || (path is ArrayList<*> && path.isEmpty())) {
                return
            }
            Glide.with(context).load(File(path[0])).into(viewHolder.convertView.findViewById<AppCompatImageView>(R.id.item_folder_image))
            (viewHolder.convertView.findViewById<View>(R.id.item_folder_title) as AppCompatTextView).text = getItem(position)
            (viewHolder.convertView.findViewById<View>(R.id.item_folder_sub_title) as AppCompatTextView).text = String.format(context!!.getString(R.string.picture_count), path.size)
            // Both branches set visibility because row views are reused and may still carry
            // another row's check mark.
            if (position == selectPosition) {
                viewHolder.convertView.findViewById<AppCompatImageView>(R.id.item_folder_select).visibility = View.VISIBLE
            } else {
                viewHolder.convertView.findViewById<AppCompatImageView>(R.id.item_folder_select).visibility = View.GONE
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_folder
        }

        override fun onCreateViewHolder(convertView: View): ViewHolder {
            return ViewHolder(convertView)
        }

        class ViewHolder(var convertView: View)
    }
}
