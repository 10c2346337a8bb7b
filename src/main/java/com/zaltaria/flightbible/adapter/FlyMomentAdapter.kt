/*
 * Binds each feed item into the moment cell layout. It fills in the avatar, the name, a relative
 * post time, the picture grid and the collapsible text, and sets up the delete, report and
 * favorite buttons. Avatar, delete and report clicks go to adapterListener with the item's index
 * in dataSource, and picture taps go through imageClickListener on the FeedPictureView. The
 * favorite button sends its own support request and then writes the result back into the item. It
 * updates the cell only if the cell still shows that item.
 */
package com.zaltaria.flightbible.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.SendSupportRequestManager
import com.zaltaria.flightbible.network.model.FlyMomentResponseModel.FlyMomentItem
import com.zaltaria.flightbible.utils.LogUtil
import com.zaltaria.flightbible.view.CollapseTextView
import com.zaltaria.flightbible.view.FeedPictureView
import com.zaltaria.flightbible.view.CustomRoundAngleImageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * dataSource is the list the base adapter displays. Click handlers look items up with indexOf, so
 * they report the item's current position, not its position at bind time.
 */
class FlyMomentAdapter(val dataSource: List<FlyMomentItem>, val activity: Activity): BaseQuickAdapter<FlyMomentItem, BaseViewHolder>(R.layout.cell_fly_moment, dataSource) {
    /**
     * Null means avatar, delete and report clicks do nothing.
     */
    var adapterListener: FlyMomentAdapterListener? = null
    /**
     * This is copied onto each cell's picture view during binding, so a later change reaches only
     * cells bound after it.
     */
    var imageClickListener: FeedPictureView.ImageClickListener? = null

    override fun convert(viewHolder: BaseViewHolder?, item: FlyMomentItem?) {
        // Nothing is bound when either argument is null.
        if (viewHolder != null && item != null) {
            val convertView = viewHolder.convertView
            val avatarImageView = convertView.findViewById<View>(R.id.moment_cell_avatar) as ImageView

            var avatar = item.user?.cloudHeadimg
            val placeHolder = R.drawable.head_default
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
            // Values that do not start with "http" are treated as keys and expanded by
            // OssUploader. A null avatar is passed on as is and shows the empty-URI placeholder.
            if (avatar != null && !avatar!!.startsWith("http")) {
                avatar = OssUploader.getInstance().buildImageUrl(avatar)
            }
            ImageLoader.getInstance().displayImage(avatar, avatarImageView, options)

            val name = convertView.findViewById<View>(R.id.moment_cell_name) as TextView
            name.text = item.user?.name

            var lagTimeStr = ""
            val timeTextView = convertView.findViewById<View>(R.id.moment_cell_time) as TextView
            // time is read as epoch seconds in a string. If parsing fails, timeInt stays 0, which
            // falls into the last branch and formats time zero as a month-day.
            if (item.time != null) {
                var timeInt = 0L
                try {
                    timeInt = item.time!!.toLong()
                } catch (e:Exception) {
                    LogUtil.e(e.message);
                }

                // Relative time: minutes ago, clock time within a day, yesterday, else month-day
                val now = Date().time/1000
                val context = FBApplication.INSTANCE!!
                // The difference in seconds picks the text. For example, 30 gives 1 minute and 150
                // gives 150/60 = 2 minutes. Three hours gives HH:mm, 30 hours gives yesterday and
                // three days gives MM-dd. A time in the future gives a negative difference and
                // also shows 1 minute.
                if (now - timeInt < 60) {
                    lagTimeStr = String.format(context.getString(R.string.before_how_many_min), 1)
                } else if (now - timeInt < 600) {
                    val min = (now - timeInt)/60
                    lagTimeStr = String.format(context.getString(R.string.before_how_many_min), min)
                } else if (now - timeInt < 86400) {
                    val timeFormatter = SimpleDateFormat("HH:mm", Locale.CHINA)
                    val dateTime = Date(timeInt*1000)
                    lagTimeStr = timeFormatter.format(dateTime)
                } else if (now - timeInt <172800) {
                    lagTimeStr = context.getString(R.string.yesterday)
                } else if (now - timeInt >= 172800) {
                    val timeFormatter = SimpleDateFormat("MM-dd", Locale.CHINA)
                    val dateTime = Date(timeInt*1000)
                    lagTimeStr = timeFormatter.format(dateTime)
                }
            }
            // When time is null, the text is cleared to an empty string, so a recycled cell never
            // keeps an old time.
            timeTextView.text = lagTimeStr

            // Each bind replaces the previous listener, so a click always refers to the item bound
            // last.
            convertView.findViewById<CustomRoundAngleImageView>(R.id.moment_cell_avatar)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    adapterListener?.onAvatarClick(dataSource.indexOf(item))
                }

            })

            val feedPictureView = convertView.findViewById<View>(R.id.moment_cell_image) as FeedPictureView
            feedPictureView.setUrlList(item.imageList)
            feedPictureView.imageClickListener = imageClickListener


            val contentTextView = convertView.findViewById<View>(R.id.moment_cell_content) as CollapseTextView
            // The listener stores every expand or collapse on the item, so when this item is bound
            // again its state comes back.
            contentTextView.expanded = item.isExpanded
            contentTextView.stateChangeListener = object : CollapseTextView.StateChangeListener {
                override fun onExpandChanged(isExpanded: Boolean) {
                    item.isExpanded = isExpanded
                }
            }
            contentTextView.setText(item.content)
            val user = UserManager.getInstance().currentUser
            val userId = user?.userId

            val deleteTextView = convertView.findViewById<View>(R.id.moment_cell_delete) as TextView
            // The button shows only when the logged-in user's id equals the author's id. With no
            // user, userId is null and the button stays hidden.
            if (userId != null && userId == item.user?.id) {
                deleteTextView.visibility = View.VISIBLE
            } else {
                deleteTextView.visibility = View.GONE
            }

            deleteTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    adapterListener?.onDeleteClick(dataSource.indexOf(item))
                }

            })

            val reportImageView = convertView.findViewById<View>(R.id.moment_cell_report) as ImageView
            reportImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    adapterListener?.onReportClick(dataSource.indexOf(item))
                }

            })

            val favoriteTextView = convertView.findViewById<View>(R.id.moment_cell_favorite) as TextView
            // A non-blank suportId marks the item as already favorited.
            favoriteTextView.isSelected = !item.suportId?.trim().isNullOrEmpty()
            // The tag records which item the cell currently shows. The async callback compares it
            // by identity so that it does not draw over a cell that has been recycled for another
            // item.
            favoriteTextView.setTag(R.id.moment_cell_favorite, item)

            // A null or unparsable count counts as 0, and 0 shows as empty text.
            var favoriteCount = 0
            if (item.favoriteCount != null) {
                try {
                    favoriteCount = item.favoriteCount!!.toInt()
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                }
            }
            favoriteTextView.text = if (favoriteCount > 0) favoriteCount.toString() else ""

            favoriteTextView.setOnClickListener(object : View.OnClickListener {
                // The flag belongs to this listener instance, which each bind creates anew. A
                // rebind while a request is pending therefore allows another request.
                var isLoading = false
                override fun onClick(it: View) {
                    // Logged-out users are sent to the login screen, and no request is made.
                    if (!UserManager.getInstance().isLogged) {
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    } else if (!isLoading) {
                        isLoading = true
                        // The request sends the current suportId and the item id. A non-empty
                        // supportId in the response counts as favorited, and an empty one counts
                        // as removed.
                        val supportManager = SendSupportRequestManager(activity, object : RequestListener {
                            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                                isLoading = false
                                val model = (requestManager as SendSupportRequestManager).getResponseModel()
                                if (model?.data != null) {
                                    val supportData = model.data
                                    // When this is false, only the item's data is updated and the
                                    // view is left alone.
                                    val sameRow = favoriteTextView.getTag(R.id.moment_cell_favorite) === item
                                    if (supportData?.supportId != null && !supportData.supportId.isNullOrEmpty()) {
                                        // favoriteCount is the local value from this bind. For
                                        // example, a count of 3 with a supportId in the response
                                        // becomes 4 and the button is selected. With an empty
                                        // supportId it drops to 2.
                                        favoriteCount++
                                        if (sameRow) convertView.findViewById<TextView>(R.id.moment_cell_favorite).isSelected = true
                                    } else {
                                        favoriteCount--
                                        if (sameRow) convertView.findViewById<TextView>(R.id.moment_cell_favorite).isSelected = false

                                    }
                                    // Storing the returned id means the next tap sends it with the
                                    // request.
                                    item.suportId = supportData?.supportId
                                    item.favoriteCount = favoriteCount.toString()
                                    if (sameRow) convertView.findViewById<TextView>(R.id.moment_cell_favorite).text = if (favoriteCount > 0) favoriteCount.toString() else ""
                                }
                            }

                            override fun onFailure(requestManager: BaseApiRequest<*>) {
                                // On failure, only the flag is cleared, so the item and the view
                                // keep their previous state.
                                isLoading = false
                            }
                        })
                        // The request reads the logged-in user's cid and session id itself.
                        supportManager.setTtsId(item.suportId)
                                .setTrackId(item.id)
                                .execute()
                    }
                }
            })
        }
    }

    /**
     * Positions come from dataSource.indexOf and are -1 if the item is no longer in the list.
     */
    interface FlyMomentAdapterListener {
        fun onAvatarClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onReportClick(position: Int)
    }
}
