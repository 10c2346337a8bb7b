/*
 * Feeds a RecyclerView grid of image paths, loading each cell with Glide and letting a tap toggle
 * that path in a selection list. Each holder gets one click handler, which reads the path that
 * onBindViewHolder last stored on it and so always acts on the item currently bound. The click
 * handler, binding and getSelectedImageList all use one selection list, and after every tap its
 * size goes to albumChangeListener.
 */
package com.zaltaria.flightbible.adapter

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication

class AlbumAdapter(val context: Activity, val dataSource: List<String>?):
    RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {
    var albumChangeListener: AlbumImageChangeListener? = null
    /**
     * Holds only non-null paths, in tap order, and binding reads it to restore the checks on
     * reused holders.
     */
    private val selectedImageList: MutableList<String> = ArrayList()
    /**
     * The default leaves selection uncapped, while 0 refuses every add with a toast.
     */
    var maxCount: Int = Int.MAX_VALUE
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Returns the backing list itself, so later taps change what the caller holds; the cast works
     * because the field is created as an ArrayList.
     */
    fun getSelectedImageList(): ArrayList<String> = selectedImageList as ArrayList<String>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = layoutInflater.inflate(R.layout.item_album, parent, false)
        val holder = AlbumHolder(context, view)
        view.setOnClickListener {
            if (selectedImageList.contains(holder.imagePath)) {
                holder.imagePath?.apply { selectedImageList.remove(this) }
            } else if (holder.imagePath != null) {
                // Deselecting is handled above, so the cap only blocks new additions.
                if (selectedImageList.size >= maxCount) {
                    Toast.makeText(FBApplication.INSTANCE,
                            String.format(context.getString(R.string.picture_picker_dialog), maxCount),
                            Toast.LENGTH_SHORT).show()
                } else {
                    selectedImageList.add(holder.imagePath!!)
                }
            }
            holder.setSelected(selectedImageList.contains(holder.imagePath))
            albumChangeListener?.onChange(selectedImageList.size)
        }
        return holder
    }

    interface AlbumImageChangeListener {
        fun onChange(count: Int)
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        if (holder != null) {
            // getItemCount returns 0 for a null source, so binding only runs with a non-null list.
            val data = dataSource!![position]
            holder.imagePath = data
            Glide.with(context).load(data).placeholder(com.zaltaria.flightbible.R.drawable.default_image)
                    .into(holder.itemView.findViewById<View>(R.id.album_item_image) as AppCompatImageView)
            holder.setSelected(selectedImageList.contains(data))
        }
    }

    override fun getItemCount() = dataSource?.size ?: 0

    class AlbumHolder(context: Activity, itemView: View): RecyclerView.ViewHolder(itemView) {
        var imagePath: String? = null
        init {
            // Square cells, three per row, separated by 3dp gaps
            val scale = FBApplication.INSTANCE!!.resources.displayMetrics.density
            val deviceWidth = context.resources.displayMetrics.widthPixels
            // For example, density 2 and width 1080 give a margin of 6 and a side of (1080 - 12) /
            // 3 = 356 pixels.
            val margin = (3 * scale + 0.5f).toInt()
            val sideLength = (deviceWidth - margin * 2) / 3
            itemView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sideLength)
        }

        fun setSelected(selected: Boolean) {
            itemView.findViewById<AppCompatImageView>(R.id.album_item_check).isSelected = selected
            if (selected) {
                itemView.findViewById<View>(R.id.album_item_mask).visibility = View.VISIBLE
            } else itemView.findViewById<View>(R.id.album_item_mask).visibility = View.GONE
        }
    }
}
