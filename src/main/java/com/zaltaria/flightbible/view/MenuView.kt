/*
 * Shows a white side menu: a full-size ListView whose header holds the current user's avatar and
 * name, and whose rows pair titles with icons read from two resource arrays. The constructor fills
 * the rows, sets the adapter, adds the header, registers on the default EventBus and, if a user is
 * logged in, fills the header. After that, a posted User refreshes the header and the logout
 * action string resets it. The owner must call onDestroy so the bus releases this view.
 */
package com.zaltaria.flightbible.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.adapter.BaseListViewAdapter
import com.zaltaria.flightbible.database.User
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.utils.Define

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MenuView(context: Context, attributeSet: AttributeSet? = null) :
        LinearLayout(context, attributeSet) {
    /**
     * Filled once by initData before the adapter is created, and the adapter is built over this
     * list.
     */
    private val dataSource = ArrayList<MenuListAdapter.MenuListModel>()
    val drawerList: ListView
    private var inflater: LayoutInflater? = null
    private var headerView: View? = null

    init {

        drawerList = ListView(context)
        var lllp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        this.addView(drawerList, lllp)

        this.setBackgroundColor(Color.WHITE)

        inflater = LayoutInflater.from(context)
        // Inflated with no parent, and it must exist before bindUser or unbindUser run, since both
        // read it with !!.
        headerView = inflater?.inflate(R.layout.view_left_menu_header, null)

        initData(context)
        drawerList.setVerticalScrollBarEnabled(false)
        drawerList.setAdapter(MenuListAdapter(context, dataSource))
        // The header takes list position 0, so list positions are one ahead of indexes into
        // dataSource.
        drawerList.addHeaderView(headerView)
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (UserManager.getInstance().isLogged()) {
            // The !! relies on getCurrentUser being non-null whenever isLogged is true.
            bindUser(UserManager.getInstance().getCurrentUser()!!)
        }
    }

    private fun initData(context: Context) {
        val menuListTitle = context.resources.getStringArray(R.array.main_menu_title_array)
        val menuListIc = context.resources.obtainTypedArray(R.array.main_menu_ic_array)
        (menuListTitle.indices).forEach{
            dataSource.add(MenuListAdapter.MenuListModel(menuListIc.getResourceId(it, 0),menuListTitle[it]))

        }
        // The TypedArray is recycled only after every id has been read, because it can't be used
        // after recycling.
        menuListIc.recycle()
    }

    /**
     * Until this runs, the default bus keeps a reference to the view and keeps delivering events
     * to it.
     */
    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    class MenuListAdapter(context: Context,dataSource: List<MenuListModel>?) : BaseListViewAdapter<MenuListAdapter.ViewHolder, MenuListAdapter.MenuListModel>(context,dataSource) {
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val dataModel = getItem(position)
            if (dataModel != null) {
                viewHolder.view!!.findViewById<TextView>(R.id.menu_cell_title).text = dataModel.title
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are first set to its minimum size.
                val drawable = ContextCompat.getDrawable(context!!, dataModel.resId)
                drawable!!.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
                viewHolder.view!!.findViewById<TextView>(R.id.menu_cell_title).setCompoundDrawables(drawable,null,null,null)

            }
        }

        override fun onCreateViewHolder(convertView: View): ViewHolder {
            return ViewHolder(convertView)
        }

        override fun getLayoutId(): Int {
            return R.layout.cell_left_menu
        }

        class ViewHolder(view: View){
            var view: View? = null

            init {
                this.view = view
            }
        }

        class MenuListModel(var resId: Int, title: String) {
            var title: String? = title
        }
    }

    private fun bindUser(userInfo: User) {
        // An avatar that doesn't start with "http" is treated as a stored key and turned into a
        // full URL by OssUploader. For example, "a/b.png" is rebuilt, while an http URL is used
        // unchanged. A null avatar passes through and shows the default image, which also covers
        // loading and failure. RGB_565 uses two bytes per pixel instead of four.
        ImageLoader.getInstance().displayImage((if (userInfo.avatar!=null&&userInfo.avatar!!.startsWith("http").not()) OssUploader.getInstance().buildImageUrl(userInfo.avatar!!) else userInfo.avatar), headerView!!.findViewById<CircleImageView>(R.id.menu_user_avatar),
                DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.men_default_avatar)
                        .showImageOnFail(R.drawable.men_default_avatar)
                        .showImageOnLoading(R.drawable.men_default_avatar)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build())
        headerView!!.findViewById<TextView>(R.id.menu_user_name).text = userInfo.name
    }

    private fun unbindUser() {
        // Reverses bindUser: the avatar goes back to the default image and the name becomes the
        // login prompt.
        headerView!!.findViewById<com.zaltaria.flightbible.view.CircleImageView>(R.id.menu_user_avatar).setImageResource(R.drawable.men_default_avatar)
        headerView!!.findViewById<TextView>(R.id.menu_user_name).text = context.getString(R.string.login_immediately)
    }

    @Subscribe
    fun onMessageEvent(event: Any?) {
        // The handler takes any event type, and anything other than a User or the logout string is
        // ignored.
        if (event is User) {
            bindUser(event)
        } else if (event is String && event == Define.ACTION_LOGOUT) {
            unbindUser()
        }
    }
}
