package com.zaltaria.flightbible.utils

import com.zaltaria.flightbible.bean.EditTicketBean

/**
 * Orders ticket types by their price (Price is text; a missing or non-numeric price counts as 0).
 */
class PriceComparator : Comparator<EditTicketBean> {
    override fun compare(o1: EditTicketBean, o2: EditTicketBean): Int =
            price(o1).compareTo(price(o2))

    private fun price(ticket: EditTicketBean): Double = ticket.Price?.trim()?.toDoubleOrNull() ?: 0.0
}
