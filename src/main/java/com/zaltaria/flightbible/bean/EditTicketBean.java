/*
 * Mutable holder for five text fields of a ticket. The fields are public, so the getters and
 * setters are only one way to reach them, and neither does any checking.
 */
package com.zaltaria.flightbible.bean;

public class EditTicketBean {

    public String ticket_name;
    /**
     * Price, Count and MaxAmount are Strings, so any arithmetic on them needs parsing first.
     */
    public String Price;
    public String OnlyMember;
    public String Count;
    public String MaxAmount;


    /**
     * Being the only constructor, it removes the default no-argument one, so every instance is
     * built with all five values in this order.
     */
    public EditTicketBean(String ticket_name, String price, String onlyMember, String count, String maxAmount) {
        this.ticket_name = ticket_name;
        Price = price;
        OnlyMember = onlyMember;
        Count = count;
        MaxAmount = maxAmount;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getOnlyMember() {
        return OnlyMember;
    }

    public void setOnlyMember(String onlyMember) {
        OnlyMember = onlyMember;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getMaxAmount() {
        return MaxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        MaxAmount = maxAmount;
    }
}
