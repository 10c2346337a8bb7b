/*
 * Shows a user's plane tickets as a swipeable stack of cards. onCreate sets the layout, then a
 * setup method wires the back button, a card-switch listener and an adapter over the tickets list,
 * and finally requests the first page. On success the returned tickets are appended and the
 * adapter is told to refresh, so the panel rebinds its cards through TicketViewHolder. The adapter
 * and listener read tickets by index, so that list must hold every card the panel can show.
 */
package com.zaltaria.flightbible.activity

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.FlyTicketRequest
import com.zaltaria.flightbible.network.model.FlyTicketModel
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.QrCodeUtils
import com.zaltaria.flightbible.widget.card.CardAdapter
import com.zaltaria.flightbible.widget.card.CardSlidePanel
import kotlinx.android.synthetic.main.activity_plane_ticket_detail.*

class PlaneTicketDetailActivity : BaseActivity() {

    // Backing list for the card adapter; totalCount, get and bindView all index into it.
    private val tickets = ArrayList<FlyTicketModel.Bean>()
    // Receives the same entries as tickets on each successful load; nothing shown here reads it.
    private val ticketCache = ArrayList<FlyTicketModel.Bean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plane_ticket_detail)
        // Must run after setContentView, since it uses the synthetic view references from that
        // layout.
        setFullScreenFlags()
    }

    private fun setFullScreenFlags() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        image_slide_panel
                .setCardSwitchListener(object : CardSlidePanel.CardSwitchListener {

                    override fun onShow(index: Int) {
                        // Shows a one-based position, e.g. index 2 with 5 tickets gives "3/5".
                        tv_sort.text = (index + 1).toString() + "/" + tickets.size
                        Log.d("Card", "正在显示-" + tickets[index].order_num)
                    }

                    override fun onCardVanish(index: Int, type: Int) {
                        Log.d("Card", "正在消失-" + tickets[index].order_num)
                    }

                })


        image_slide_panel.adapter = object : CardAdapter() {

            override val layoutId: Int
                get() = R.layout.layout_plane_ticket_detail_card_item

            override val totalCount: Int
                get() = tickets.size

            // The holder is stored in the view's tag on first bind, so later binds of the same
            // view skip the findViewById lookups.
            override fun bindView(view: View, index: Int) {
                val tag = view.tag
                val holder: TicketViewHolder
                if (tag != null) {
                    holder = tag as TicketViewHolder
                } else {
                    holder = TicketViewHolder(view)
                    view.tag = holder
                }
                holder.bind(tickets[index])
            }

            // Shrinks the card's bounds by the inner content's padding, e.g. a view left of 0 with
            // paddingLeft 16 gives 16, so the panel works with the visible area of the card.
            override fun getPaddingRect(view: View): Rect {
                val contentView = view.findViewById<View>(R.id.ll_content)
                val left = view.left + contentView.paddingLeft
                val right = view.right - contentView.paddingRight
                val top = view.top + contentView.paddingTop
                val bottom = view.bottom - contentView.paddingBottom
                return Rect(left, top, right, bottom)
            }

            override fun get(index: Int): Any {
                return tickets[index]
            }
        }

        // Called last so the adapter is set before the success callback calls notifyDataSetChanged
        // on it.
        loadTickets()
    }


    private fun loadTickets() {
        FlyTicketRequest(this, object : RequestListener {
            override fun onSuccess(requestManager: BaseApiRequest<*>) {
                val responseModel = (requestManager as FlyTicketRequest).responseModel
                // Tickets are added only when the response reports success and the list is
                // non-empty; an empty list leaves the panel unchanged.
                if (responseModel?.success!!) {
                    if (responseModel!!.data?.list?.size!! > 0) {
                        ticketCache.addAll(responseModel.data?.list!!)
                        tickets.addAll(responseModel.data?.list!!)
                        image_slide_panel.adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(requestManager: BaseApiRequest<*>) {

            }
        }).setPage(1).execute()
    }

    // Holds the four views of one card and fills them from a ticket bean.
    private inner class TicketViewHolder internal constructor(view: View) {

        private var priceView: TextView?
        private var seatView: TextView?
        private var codeView: TextView?
        private var qrCodeView: ImageView?

        init {

            priceView = view.findViewById<View>(R.id.tv_ticket_price) as TextView
            seatView = view.findViewById<View>(R.id.tv_seat) as TextView
            codeView = view.findViewById<View>(R.id.tv_code) as TextView
            qrCodeView = view.findViewById<View>(R.id.iv_qr_code) as ImageView
        }

        @SuppressLint("SetTextI18n")
        internal fun bind(bean: FlyTicketModel.Bean?) {
            if (bean != null) {
                // The amount is divided by 100 before formatting, and the same value drives the
                // seat label below.
                priceView?.text = AppHelper.formatBoxedDouble(bean.sell_amount?.toDouble()?.div(100))
                val `val` = bean.sell_amount?.toDouble()?.div(100)
                if (`val` != null) {
                    // Picks a seat label from the divided amount: sell_amount 600000 gives 6000,
                    // which is at least 5000 and under 10000, so "A1"; anything under 2000 gives
                    // "B2". A null amount leaves the seat text unchanged.
                    if (`val` >= 10000) {
                        seatView?.text = "包机"
                    } else if (`val` >= 5000 && `val` < 10000) {
                        seatView?.text = "A1"
                    } else if (5000 > `val` && `val` >= 2000) {
                        seatView?.text = "B1"
                    } else {
                        seatView?.text = "B2"
                    }
                }


                codeView?.text = "No：" + bean.order_num
                // Encodes the order number into a QR bitmap with size argument 84, drawn with the
                // black and white colour resources.
                qrCodeView?.setImageBitmap(QrCodeUtils.encodeQrCode(bean.order_num, 84, "H", "0", ContextCompat.getColor(this@PlaneTicketDetailActivity, R.color.black), ContextCompat.getColor(this@PlaneTicketDetailActivity, R.color.white)))
            }
        }
    }
}
