/*
 * An abstract RecyclerView fragment that lists sign-up items as rows and asks for more when
 * scrolled to the end. Subclasses provide invalidateData for a fresh load and loadMore for the
 * next page. They feed results back through refreshData or appendData and must call endLoadMore
 * afterwards. reformData turns the flat item list into rows: rich packages stand alone, and
 * ordinary items are paired two per row. The row list is saved to the Bundle as JSON and restored
 * from it, so a recreated fragment shows its rows without calling invalidateData.
 */
package com.zaltaria.flightbible.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.SignUpDetailActivity
import com.zaltaria.flightbible.adapter.SignUpSubAdapter
import com.zaltaria.flightbible.adapter.SignUpSubAdapter.SignUpModel
import com.zaltaria.flightbible.network.api.SignUpListRequestManager.SULRModel.ActivityItem as SignUpItem
import com.zaltaria.flightbible.utils.LogUtil
import org.jetbrains.anko.support.v4.startActivity

abstract class SignUpSubFragment : Fragment() {

    companion object {
        /**
         * The Bundle key under which the JSON form of dataSource is stored.
         */
        private var PARAM_DATA_SOURCE = "param_dataSource"
    }

    var contentView: RecyclerView? = null
    private var recyclerAdapter: SignUpSubAdapter? = null
    /**
     * This is set to true just before loadMore and cleared only by endLoadMore, so the scroll
     * listener cannot start a second load while one is running.
     */
    private var isLoading = false
    private var dataSource: MutableList<SignUpModel> = ArrayList()
    /**
     * This turns false after an empty append, which stops scroll-triggered loading until a
     * non-empty append turns it back on.
     */
    private var loadEnable = true

    interface SignUpSubFragmentListener {
        fun onRefreshComplete()
    }

    var refreshListener: SignUpSubFragmentListener? = null

    abstract fun invalidateData()

    abstract fun loadMore()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 初始化Layout Manager
        if (contentView == null) {
            // The view and adapter are kept in fields and built only once, so a later onCreateView
            // reuses them along with the same dataSource list.
            contentView = RecyclerView(activity)
            val layoutManager = LinearLayoutManager(activity)
            contentView!!.layoutManager = layoutManager
            contentView!!.addOnScrollListener(SwipeAppBarScrollListener(layoutManager))
        }

        if (recyclerAdapter == null) {
            recyclerAdapter = SignUpSubAdapter(activity!!, dataSource)
            recyclerAdapter!!.listener = object : SignUpSubAdapter.SignUpSubAdapterListener {
                // Navigation happens only when publishNumber is non-null, and the id and
                // publishNumber are passed as extras.
                override fun onItemClick(id: Int, publishNumber: String?, richPackage: Int) {
                    if (publishNumber != null)
                        startActivity<SignUpDetailActivity>(
                                SignUpDetailActivity.PARAM_SIGN_UP_ID to id,
                                SignUpDetailActivity.PARAM_PUBLISH_NUMBER to publishNumber
                        )
                }
            }
            contentView!!.adapter = recyclerAdapter
        }

        if (savedInstanceState != null) {
            // The list is cleared before parsing. If the JSON cannot be read, the error is logged
            // and the fragment shows no rows instead of stale ones.
            dataSource.clear()

            val param = savedInstanceState.getString(PARAM_DATA_SOURCE)
            try {
                val list = Gson().fromJson<List<SignUpModel>>(param, object : TypeToken<List<SignUpModel>>() {

                }.type)
                dataSource.addAll(list)
            } catch (e: Exception) {
                LogUtil.e(e.message)
            }

            recyclerAdapter?.notifyDataSetChanged()
        } else {
            invalidateData()
        }

        return contentView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Gson turns every row, with its left and right items, into one string, and onCreateView
        // reads it back under PARAM_DATA_SOURCE.
        outState?.putString(PARAM_DATA_SOURCE, Gson().toJson(dataSource))
    }

    fun setListener(refreshListener: SignUpSubFragmentListener?): SignUpSubFragment {
        this.refreshListener = refreshListener
        return this
    }

    /**
     * Callers must invoke this when a load finishes, whether it succeeded or failed, or the scroll
     * listener will never request again.
     */
    fun endLoadMore() {
        isLoading = false
        recyclerAdapter?.isShowLoadMore = false
    }

    fun appendData(data: List<SignUpItem>) {
        // End of data
        if (data.isEmpty()) {
            val message = getString(R.string.no_more_data)
            Toast.makeText(FBApplication.INSTANCE, message, Toast.LENGTH_SHORT).show()
            loadEnable = false
        } else {
            loadEnable = true
            dataSource.addAll(reformData(data))
            recyclerAdapter?.isShowLoadMore = true
        }
    }

    fun refreshData(data: List<SignUpItem>) {
        dataSource.clear()
        appendData(data)
    }

    /**
     * This pairs items into rows. For example, flags 0,0,1,0 give three rows: the first two 0s as
     * a pair, the 1 alone, and the last 0 alone because nothing follows it.
     */
    fun reformData(data: List<SignUpItem>): List<SignUpModel> {
        val result = ArrayList<SignUpModel>()

        var i = 0
        while (i < data.size) {
            val arg = data[i]
            val model = SignUpModel()
            model.infoLeft = arg
            model.type = arg.isRichPackage

            // 大额套餐
            if (arg.isRichPackage == 1 || arg.isRichPackage == 2) {
                i += 1

                result.add(model)
                continue
            }

            // The next item joins as the right side only if its flag is 0. Otherwise it starts its
            // own row on the next pass.
            if (i + 1 < data.size) {
                val right = data[i + 1]
                // 普通套餐
                if (right.isRichPackage == 0) {
                    i += 1
                    model.infoRight = right
                    model.type = arg.isRichPackage
                }
            }

            result.add(model)
            i += 1
        }

        return result
    }

    // Private implementation ==================
    private inner class SwipeAppBarScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // This acts only when scrolling comes to rest, so each gesture can trigger at most one
            // load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && loadEnable) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // 滑动到最后一项时加载更多
                if (layoutManager.childCount > 0 && lastVisibleItemPosition >= layoutManager.itemCount - 1) {
                    isLoading = true
                    loadMore()
                }
            }
        }
    }
}
