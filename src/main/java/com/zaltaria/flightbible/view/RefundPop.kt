/*
 * Shows a dimmed sheet that lists refund reasons; the window is dimmed on show and restored by the
 * dismiss listener. setDate replaces the reason list in place and refreshes the adapter, which
 * reads that same list for its count and rows. Tapping a row passes that reason's text to the
 * listener and closes the sheet.
 */
package com.zaltaria.flightbible.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.network.model.Reason

class RefundPop(activity: Activity, private var resonListener: SignUpActionSheetListener?) : BaseActionSheet(activity, R.layout.refund_window) {

    private var mAdapter: Adapter? = null
    /**
     * Starts empty, so no rows show until setDate is called; the inner adapter reads this list
     * directly and keeps no copy of its own.
     */
    private var dateList: ArrayList<Reason.DataBean>? = ArrayList()

    init {
        setOnDismissListener {
            val lp: WindowManager.LayoutParams = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
        this.view?.findViewById<Button>(R.id.close)?.setOnClickListener { this.dismiss() }
        this.setBackgroundDrawable(ColorDrawable())
        // The adapter is attached once here, and later data changes go through setDate.
        mAdapter = Adapter()
        val rvHome = this.view?.findViewById<IRecyclerView>(R.id.list)!!
        rvHome.adapter = mAdapter
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        val lp: WindowManager.LayoutParams = activity.window.attributes
        lp.alpha = 0.5f
        activity.window.attributes = lp

    }


    fun setDate(list: ArrayList<Reason.DataBean>): RefundPop {
        // Clearing and refilling the same list keeps the adapter's view of the data current; the
        // caller's elements are copied in, and the caller's list itself is not kept.
        dateList!!.clear()
        dateList!!.addAll(list)
        mAdapter?.notifyDataSetChanged()
        return this
    }

    interface SignUpActionSheetListener {
        fun onchooseReson(reson: String)
    }


    inner class Adapter : RecyclerView.Adapter<Adapter.MyViewHolder>() {

        inner class MyViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_reson, parent, false)
            return MyViewHolder(itemView)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            holder.let {
                it.convertView.findViewById<TextView>(R.id.ticket_name).text = dateList!![position].tx_reson
                // The click handler is rebuilt on every bind using the position bound at that
                // time; a setDate refresh rebinds all rows, so the positions stay current.
                it.convertView.findViewById<RelativeLayout>(R.id.rl_ticket).setOnClickListener {
                    this@RefundPop.resonListener!!.onchooseReson(dateList!![position].tx_reson!!)
                    dismiss()
                }
            }
        }


        override fun getItemCount(): Int {
            return dateList!!.size
        }
    }
}
