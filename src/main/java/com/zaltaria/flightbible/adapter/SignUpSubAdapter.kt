/*
 * Shows sign-up rows in a RecyclerView. Each row either shows two DrawProgressView cells side by
 * side (type 0) or one large package cell fed from infoLeft. When isShowLoadMore is on, one extra
 * trailing position is added, and its content is hidden. Clicks on any of the three cells go
 * through one shared listener in the holder, which forwards the cell's fromId, publishNumber and
 * richPackage to the outer listener.
 */
package com.zaltaria.flightbible.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.network.api.SignUpListRequestManager
import com.zaltaria.flightbible.view.DrawProgressView

class SignUpSubAdapter(val context: Context, val dataSource: List<SignUpModel>)
    : RecyclerView.Adapter<SignUpSubAdapter.SignUpSubViewHolder>() {

    var layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    var isShowLoadMore: Boolean = false
        set(value) {
            field = value
            // A full refresh is needed because getItemCount changes with this flag; for example, 5
            // models give 5 rows off and 6 rows on.
            notifyDataSetChanged()
        }

    var listener: SignUpSubAdapterListener? = null

    override fun onBindViewHolder(holder: SignUpSubViewHolder, position: Int) {

        holder!!.convertView.also { itemView ->

            if (this.isShowLoadMore && position == dataSource.size) {
                itemView.findViewById<RelativeLayout>(R.id.cell_content).visibility = View.GONE
                return
            } else {
                    // A recycled view may have been the hidden trailing row, so the content must
                    // be made visible again.
                    itemView.findViewById<RelativeLayout>(R.id.cell_content).visibility = View.VISIBLE
                    }

            val model = dataSource[position]

            // Only type 0 uses both halves; any other value shows the package cell and ignores
            // infoRight.
            if (model.type == 0) {

                itemView.findViewById<LinearLayout>(R.id.cell_sign_up_ordinary).visibility = View.VISIBLE
                itemView.findViewById<DrawProgressView>(R.id.cell_sign_up_super_package).visibility = View.GONE

                itemView.findViewById<DrawProgressView>(R.id.cell_sign_up_left).setSignInfo(model.infoLeft)
                itemView.findViewById<DrawProgressView>(R.id.cell_sign_up_right).setSignInfo(model.infoRight)

            } else {

                itemView.findViewById<LinearLayout>(R.id.cell_sign_up_ordinary).visibility = View.GONE
                itemView.findViewById<DrawProgressView>(R.id.cell_sign_up_super_package).visibility = View.VISIBLE

                itemView.findViewById<DrawProgressView>(R.id.cell_sign_up_super_package).setSignInfo(model.infoLeft)

            }

        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignUpSubViewHolder {
        return SignUpSubViewHolder(layoutInflater!!.inflate(R.layout.cell_sign_up, parent, false))
    }

    override fun getItemCount(): Int = if (isShowLoadMore) dataSource.size + 1 else dataSource.size

    /**
     * The click listeners are attached once, when the holder is created, so rebinding never adds
     * them again.
     */
    inner class SignUpSubViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {

        private val onClickListener = object : View.OnClickListener {

            override fun onClick(view: View?) {

                // Only clicks whose source is a DrawProgressView are forwarded, and a null
                // listener drops them.
                if (view is DrawProgressView) {

                    listener?.onItemClick(view.fromId, view.publishNumber, view.richPackage)

                }

            }

        }

        init {
            convertView.findViewById<DrawProgressView>(R.id.cell_sign_up_left).setOnClickListener(onClickListener)
            convertView.findViewById<DrawProgressView>(R.id.cell_sign_up_right).setOnClickListener(onClickListener)
            convertView.findViewById<DrawProgressView>(R.id.cell_sign_up_super_package).setOnClickListener(onClickListener)
        }

    }

    interface SignUpSubAdapterListener {

        fun onItemClick(id: Int, publishNumber: String?, richPackage: Int)

    }

    class SignUpModel {

        /**
         * Any type other than 0 is treated as the package layout.
         */
        var type: Int = 0 // 0 -> 普通  1 -> 豪华大礼包
        var infoLeft: SignUpListRequestManager.SULRModel.ActivityItem? = null
        var infoRight: SignUpListRequestManager.SULRModel.ActivityItem? = null

    }

}
