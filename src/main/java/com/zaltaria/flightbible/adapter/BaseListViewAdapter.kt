/*
 * Recycles list rows for a ListView. getView inflates the row layout from getLayoutId only when no
 * convertView is offered, then builds a holder with onCreateViewHolder and stores it in the view's
 * tag. When a view is reused, the holder is read back from that tag through cast, and
 * onBindViewHolder runs in both cases. A null data source counts as empty.
 */
package com.zaltaria.flightbible.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.zaltaria.flightbible.category.cast

abstract class BaseListViewAdapter<T, E>(
        context: Context, private var dataSource: List<E>?) : BaseAdapter() {

    var context: Context? = context

    var inflater: LayoutInflater? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: T
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the parent's layout params but leaves
            // attaching the row to the ListView.
            view = inflater!!.inflate(getLayoutId(), parent, false)
            holder = this.onCreateViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // This works only because every view this adapter inflates had its holder stored in
            // the tag above.
            holder = cast(view.tag)
        }
        this.onBindViewHolder(holder, position)
        return view
    }


    /**
     * A null dataSource gives a null item, and getCount then reports 0.
     */
    override fun getItem(position: Int): E? = dataSource?.get(position)

    override fun getCount(): Int = dataSource?.size ?: 0

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * 设置对应的layoutId
     */
    abstract fun getLayoutId(): Int

    abstract fun onCreateViewHolder(convertView: View): T

    abstract fun onBindViewHolder(viewHolder: T, position: Int)

}
