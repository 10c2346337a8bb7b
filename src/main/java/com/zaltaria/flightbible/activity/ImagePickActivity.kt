/*
 * Lets the user pick up to a set number of local images from a three-column grid grouped into
 * folders, then returns the chosen paths to the caller. LocalImageLoader reports the folders
 * through a callback. The first folder fills the grid, and a FolderPickerView popup opened from
 * the footer swaps in another folder's paths. AlbumAdapter keeps the selection and reports each
 * change back so the options menu can show the count. The menu action puts the selection into the
 * result intent and finishes.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.LocalImageLoader
import com.zaltaria.flightbible.utils.PairList
import com.zaltaria.flightbible.view.FolderPickerView
import kotlinx.android.synthetic.main.activity_album.*
import kotlinx.android.synthetic.main.item_album.view.*

class ImagePickActivity : BackNavigationActivity() {
    // Holds the paths shown in the grid, not the selection. The adapter holds this same list
    // object, so clearing and refilling it and then notifying redraws the grid without a new
    // adapter.
    private val selectedImages = mutableListOf<String>()
    // Mirrors the adapter's selection size, updated through onCountChanged; it drives the menu
    // title and whether the action is enabled.
    private var selectedCount = 0
    private var maxCount = 9
    private var adapter: AlbumAdapter? = null
    private val folders = PairList<String, List<String>>()
    // Stays null until the images finish loading, so footer taps before then do nothing.
    private var folderPopup: FolderPickerView? = null
    override fun getPageTitle(): String = getString(R.string.picture)
    override fun getCustomView(): View? = null
    override fun getLayoutId(): Int = R.layout.activity_album
    override fun viewDidLoad(v: View) {
        // Callers can change the limit through EXTRA_MAX_COUNT; without it, nine images can be
        // picked.
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9)
        initFooterClick()
        // The adapter must exist before loadImages reports back, because applyFolders notifies it.
        initRecyclerView()
        LocalImageLoader(this, object : LocalImageLoader.ImagesLoadedListener {
            override fun onImagesLoaded(category: PairList<String, List<String>>) {
                applyFolders(category)
            }
        }).loadImages()
    }

    override fun onBackPressed() {
        if (folderPopup?.isShowing == true) {
            folderPopup?.dismiss()
            return
        }
        super.onBackPressed()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs again after each invalidateOptionsMenu. With nothing picked the action is disabled,
        // and the title shows progress such as 2 of 9 through the finish_count format.
        menu?.getItem(0)?.isEnabled = selectedCount != 0
        menu?.getItem(0)?.title = String.format(getString(R.string.finish_count), selectedCount, maxCount)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = Intent()
        // Returns the adapter's selection under result_image_list; it can hold paths from several
        // folders.
        intent.putStringArrayListExtra("result_image_list", adapter!!.selectedImages)
        setResult(IMAGE_RESULT_CODE, intent)
        finish()
        return super.onOptionsItemSelected(item)
    }

    private fun initRecyclerView() {
        album_recycler.layoutManager = GridLayoutManager(this, 3)
        val adapter = AlbumAdapter(this@ImagePickActivity, selectedImages).apply {
            this.maxCount = this@ImagePickActivity.maxCount
        }
        // Each toggle pushes the new total here and invalidates the menu so that
        // onPrepareOptionsMenu reruns.
        adapter.itemClickListener = object : AlbumAdapter.OnCountChangeListener {
            override fun onCountChanged(count: Int) {
                this@ImagePickActivity.selectedCount = count
                invalidateOptionsMenu()
            }
        }
        this.adapter = adapter
        album_recycler.adapter = adapter
        // 3dp converted to pixels
        val spacing = (3 * FBApplication.app!!.resources.displayMetrics.density + 0.5f).toInt()
        album_recycler.addItemDecoration(ItemSpacingDecoration(spacing))
    }

    private fun initFooterClick() {
        album_footer_pick.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                folderPopup?.apply {
                    if (isShowing) {
                        dismiss()
                    } else {
                        attachTo(album_recycler_parent)
                    }
                }
            }
        })
    }

    private fun applyFolders(data: PairList<String, List<String>>) {
        // With no folders, the grid stays empty and no popup is created.
        if (data.keys.isEmpty()){
            return
        }
        folders.putAll(data)

        // The first folder is shown at first, and its key becomes the footer label.
        selectedImages.addAll(data.values[0])
        adapter?.notifyDataSetChanged()
        setFooterText(data.keys[0])

        folderPopup = FolderPickerView(folders, this@ImagePickActivity, null)
        folderPopup?.folderClickListener = folderSelectListener
    }

    private val folderSelectListener = object : FolderPickerView.FolderClickListener {
        override fun onFolderClick(key: String, list: List<String>) {
            // Only the shown paths change. The adapter's selection is kept, so picks made in other
            // folders still count toward the limit.
            selectedImages.clear()
            selectedImages.addAll(list)
            adapter?.notifyDataSetChanged()
            setFooterText(key)
        }
    }

    private fun setFooterText(text: String) {
        album_footer_pick.text = text
    }

    // Adds spacing to the left and bottom of each cell; the first column gets no left spacing
    private class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            parent ?: return
            outRect?.left = spacing
            outRect?.bottom = spacing
            // Positions 0, 3, 6 and so on start a row in the three-column grid.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect?.left = 0
            }
        }
    }

    // Keeps the selection apart from the shown list, so it survives folder switches; sourceList is
    // read afresh on every bind.
    class AlbumAdapter(val context: Activity, private val sourceList: List<String>?) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {
        private val selectedList = mutableListOf<String>()
        private var inflater: LayoutInflater? = LayoutInflater.from(context)
        var maxCount = Int.MAX_VALUE
        var itemClickListener: OnCountChangeListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            val itemView = inflater!!.inflate(R.layout.item_album, parent, false)
            val holder = AlbumViewHolder(context, itemView)
            holder.itemView.setOnClickListener {
                // A tap toggles the holder's current path. Once the limit is reached, a new pick
                // is refused with a prompt instead.
                if (selectedList.contains(holder.path)) {
                    selectedList.remove(holder.path)
                } else if (holder.path != null) {
                    if (selectedList.size >= maxCount) {
                        val prompt = String.format(context.getString(R.string.picture_picker_dialog), maxCount)
                        // One Toast is shared through AppHelper and only its text is replaced, so
                        // repeated taps reuse it rather than queue new toasts.
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.app!!, prompt,Toast.LENGTH_SHORT)
                        }else{
                            AppHelper.toast?.setText(prompt)
                        }
                        AppHelper.toast?.show()
                    } else {
                        selectedList.add(holder.path!!)
                    }
                }
                // The checked state is read back from the list, so it shows correctly when an add
                // was refused.
                holder.setChecked(selectedList.contains(holder.path))
                itemClickListener?.onCountChanged(selectedList.size)
            }
            return holder
        }

        override fun getItemCount(): Int = sourceList?.size ?: 0
        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            if (holder == null) {
                return
            }
            val path = sourceList!![position]
            holder.path = path
            Glide.with(context).load(path)
                    .placeholder(R.drawable.default_image)
                    .into(holder.itemView.album_item_image)
            // Recycled holders are marked again from selectedList, so a checkmark follows the
            // path, not the cell.
            holder.setChecked(selectedList.contains(path))
        }

        val selectedImages: ArrayList<String>
            get() = selectedList as ArrayList<String>

        class AlbumViewHolder(context: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {
            var path: String? = null
            init {
                // 3dp converted to pixels
                val spacing = (3 * FBApplication.app!!.resources.displayMetrics.density + 0.5f).toInt()
                // The cell height is a third of the screen width after two gaps, e.g. (1080 - 2 *
                // 6) / 3 = 356 px.
                val size = (context.resources.displayMetrics.widthPixels - spacing * 2) / 3
                itemView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size)
            }

            // The selected state marks the check icon and shows the overlay mask; the unchecked
            // state removes the mask with GONE.
            fun setChecked(checked: Boolean) {
                itemView.album_item_check.isSelected = checked
                if (checked) {
                    itemView.album_item_mask.visibility = View.VISIBLE
                } else {
                    itemView.album_item_mask.visibility = View.GONE
                }
            }
        }

        interface OnCountChangeListener {
            fun onCountChanged(count: Int)
        }
    }

    companion object {
        const val EXTRA_MAX_COUNT = "param_max_count"
        const val IMAGE_RESULT_CODE = 10
    }
}
