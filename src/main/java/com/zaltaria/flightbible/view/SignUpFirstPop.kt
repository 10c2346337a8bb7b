/*
 * Shows a pop-up sheet that lists ticket types in a RecyclerView and lets the user pick one before
 * continuing. setDate fills the shared dateList, which the inner Adapter reads for every row.
 * Tapping an available row clears each chose flag, marks that row, writes its price to the total
 * text and redraws the list. The next button takes the chosen entry and, if there is one,
 * dismisses the sheet and hands it to the SignUpActionSheetListener. showOnView dims the activity
 * window to half alpha, and the dismiss listener sets it back to full.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.network.model.ActDetailModle

class SignUpFirstPop(activity: Activity, private var signupListener: SignUpActionSheetListener?) :
        BaseActionSheet(activity, R.layout.sign_up_window_first) {
    /**
     * Backing list for the adapter; setDate replaces its contents in place, so mAdapter keeps
     * reading the same list object.
     */
    private var dateList: java.util.ArrayList<ActDetailModle.DataBean.ExpensesBean>? = java.util.ArrayList<ActDetailModle.DataBean.ExpensesBean>()
    /**
     * Set by a row click or by the next button, and kept between clicks.
     */
    private var ticket: ActDetailModle.DataBean.ExpensesBean? = null
    private val mAdapter: Adapter

    init {
        // Restore the window brightness dimmed in showOnView
        setOnDismissListener {
            val params = activity.window.attributes
            params.alpha = 1f
            activity.window.attributes = params
        }
        view?.findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable())
        view?.findViewById<Button>(R.id.second_next)?.setOnClickListener {
            // Row clicks clear every other flag, so this filter normally yields at most one entry;
            // with several, the loop leaves the last in ticket.
            var ticketList = dateList!!.filter { it.chose }
            for (t in ticketList) {
                ticket = t
            }

            if (ticket != null) {
                dismiss()
                // dismiss runs first, so the window alpha is back to 1 before the listener is
                // called.
                signupListener?.onNextClickListener(ticket!!)
            } else {

                Toast.makeText(activity, "请选择购票类型", Toast.LENGTH_SHORT).show()
            }
        }

        mAdapter = Adapter()
        view?.findViewById<IRecyclerView>(R.id.list)!!.adapter = mAdapter
    }

    override fun showOnView(view: View) {
        super.showOnView(view)
        // Half alpha dims the whole activity behind the sheet until the dismiss listener resets
        // it.
        val params = activity.window.attributes
        params.alpha = 0.5f
        activity.window.attributes = params
    }



    /**
     * Returns this so a caller can chain further calls on the same sheet.
     */
    fun setDate(list: java.util.ArrayList<ActDetailModle.DataBean.ExpensesBean>): SignUpFirstPop {
        dateList!!.clear()
        dateList!!.addAll(list)
        return this
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            var view = LayoutInflater.from(activity).inflate(R.layout.item_ticket, parent, false)
            var viewHolder = MyViewHolder(view)
            return viewHolder
        }

        override fun getItemCount(): Int {
            return dateList!!.size
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.convertView.findViewById<TextView>(R.id.ticket_name).text = dateList!![position].name
            holder.convertView.findViewById<TextView>(R.id.ticket_price).text = "¥" + dateList!![position].price
            var layout = holder.convertView.findViewById<RelativeLayout>(R.id.rl_ticket)


            // A bound row whose chose flag is set also writes its price to the total, so the total
            // follows the selected row after a redraw.
            if ( dateList!![position].chose) {
                layout.isSelected = true
                view?.findViewById<TextView>(R.id.total)!!.text = "¥" + dateList!![position].price
            } else {
                layout.isSelected = false
            }
            holder.convertView.findViewById<RelativeLayout>(R.id.rl_ticket).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // A ticket type counts as sold out once used reaches count, for example used
                    // 50 with count 50; the tap then only shows a message and leaves the selection
                    // unchanged.
                    if (dateList!![position].used >= dateList!![position].count) {
                        // The shared toast is created once and then reused with new text, so
                        // repeated taps replace the message rather than queue new toasts.
                        if (toast == null) {
                            toast = Toast.makeText(FBApplication.INSTANCE!!, "该票种已售罄，请关注下次活动！", Toast.LENGTH_SHORT)
                        } else {
                            toast?.setText("该票种已售罄，请关注下次活动！")
                        }
                        toast?.show()
                        return
                    }

                    // A maxAmount of 0 means no per-user limit; otherwise hisCount 2 with
                    // maxAmount 2 blocks the pick.
                    if (dateList!![position].maxAmount != 0 && dateList!![position].hisCount >= dateList!![position].maxAmount) {
                        if (toast == null) {
                            toast = Toast.makeText(FBApplication.INSTANCE!!, "该票种您已达到限购数量，请关注下次活动！", Toast.LENGTH_SHORT)
                        } else {
                            toast?.setText("该票种您已达到限购数量，请关注下次活动！")
                        }
                        toast?.show()
                        return
                    }
                    // Clearing every flag first keeps at most one entry selected.
                    for (t in dateList!!) {
                        t.chose = false
                    }
                    ticket = dateList!![position]
                    view?.findViewById<TextView>(R.id.total)!!.text = "¥" + dateList!![position].price

                    dateList!![position].chose = true
                    // A full refresh is needed so the previously selected row loses its selected
                    // state.
                    notifyDataSetChanged()

                }
            })

        }


        inner class MyViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)
    }

    /**
     * Receives the chosen ticket when the user confirms with the next button.
     */
    interface SignUpActionSheetListener {
        fun onNextClickListener(ticket: ActDetailModle.DataBean.ExpensesBean)
    }


}
