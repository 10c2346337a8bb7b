/*
 * Fetches a user's activity tickets one page of 20 at a time, filtered by use type, a usable flag
 * and a can-use-ticket value. The reply is described as a list of tickets plus total, usable and
 * disabled counts. setFilter must be called with non-null useType and canUseTicket before any
 * request, because getParams throws NullPointerException without them; setUser is optional.
 * refresh restarts at page 1, loadNextPage moves one page forward, and getParams reads the fields
 * at the moment it is called.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 活动券->可用券/不可用券
 */
public final class MyActTicketManager extends BaseApiRequest<MyActTicketManager.TicketModel> {

    /**
     * Sent unchanged as the size parameter, so each page asks for 20 tickets.
     */
    private final String pageSize = "20";
    private int page = 1;
    private String useType;
    /**
     * Kept as a primitive int, so it holds 0 until setFilter supplies a value.
     */
    private int useable;
    private String canUseTicket;
    private String isList;
    private String userId;
    private String sessionId;

    private final RequestInfo request = new RequestInfo() {
        @Override public int getRequestType() {
            return 1;
        }

        @Override public String getPath() {
            return "/api/ticket/mylisttouse";
        }

        @Override public int getRequestMode() {
            return 0;
        }

        // page is sent as a string while useable goes in as a boxed Integer, so the map mixes
        // value types.
        @Override public Map<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            params.put("size", pageSize);
            // These checks make useType and canUseTicket mandatory, so a request built before
            // setFilter fails here instead of sending the key with no value.
            if (useType == null) {
                throw new NullPointerException();
            }
            params.put("usetype", useType);
            params.put("useable", useable);
            if (canUseTicket == null) {
                throw new NullPointerException();
            }
            params.put("canuseticket", canUseTicket);
            // uid, islist and sessionId are each added only when set, so a request without a user
            // or list flag simply omits them.
            if (userId != null) {
                params.put("uid", userId != null ? userId : "");
            }
            if (isList != null) {
                params.put("islist", isList != null ? isList : "");
            }
            if (sessionId != null) {
                params.put("sessionId", sessionId != null ? sessionId : "");
            }
            return params;
        }
    };

    public MyActTicketManager(Context context, RequestListener onResponseListener) {
        super(context, onResponseListener);
        setRequestInfo(request);
    }

    public final int getPage() {
        return page;
    }

    /**
     * Both ids come from the same user, and passing null clears both.
     */
    public final MyActTicketManager setUser(User user) {
        this.userId = user != null ? user.getUserId() : null;
        this.sessionId = user != null ? user.getSessionId() : null;
        return this;
    }

    /**
     * The two strings are stored before useable is checked. A null useable therefore throws after
     * useType and canUseTicket have already changed, leaving useable and isList as they were.
     */
    public final MyActTicketManager setFilter(String useType, String canUseTicket,
                                              Integer useable, String isList) {
        this.useType = useType;
        this.canUseTicket = canUseTicket;
        if (useable == null) {
            throw new NullPointerException();
        }
        this.useable = useable;
        this.isList = isList;
        return this;
    }

    /**
     * Resets to page 1 before sending, e.g. after page 3 the next request asks for page 1 again.
     */
    public final void refresh() {
        this.page = 1;
        execute();
    }

    /**
     * Increments page before sending, so getPage reports the page just requested, e.g. 1 becomes
     * 2.
     */
    public final void loadNextPage() {
        ++page;
        execute();
    }


    @Keep public static final class TicketModel extends IResponseModel {
        private DataBean Data;

        public final DataBean getData() {
            return Data;
        }

        public final void setData(DataBean data) {
            Data = data;
        }

        /**
         * The counts sit beside the page of tickets. Count, UseableCount and DisableCount are
         * plain ints and keep Java's default of 0 unless a value is set.
         */
        @Keep public static final class DataBean {
            /**
             * A field named List does not clash with the type java.util.List, since Java keeps
             * field and type names apart.
             */
            private List<ListBean> List;
            private int Count;
            private int UseableCount;
            private int DisableCount;

            public final int getCount() {
                return Count;
            }

            public final void setCount(int count) {
                Count = count;
            }

            public final int getUseableCount() {
                return UseableCount;
            }

            public final void setUseableCount(int useableCount) {
                UseableCount = useableCount;
            }

            public final int getDisableCount() {
                return DisableCount;
            }

            public final void setDisableCount(int disableCount) {
                DisableCount = disableCount;
            }

            public final List<ListBean> getList() {
                return List;
            }

            public final void setList(List<ListBean> list) {
                List = list;
            }

            /**
             * One ticket. Amounts, percent and expiry time are kept as the text the reply gives,
             * and only Status is numeric.
             */
            @Keep public static final class ListBean {
                private String Type;
                private String UseType;
                private String UseTypeDesc;
                private String Name;
                private String Desc;
                private String BeyondAmount;
                private String Amount;
                private String Percent;
                private String Uid;
                /**
                 * The only int field of a ticket; it stays 0 unless filled in.
                 */
                private int Status;
                private String ExpireTime;
                private String TicketId;

                public final String getType() {
                    return Type;
                }

                public final void setType(String type) {
                    Type = type;
                }

                public final String getUseType() {
                    return UseType;
                }

                public final void setUseType(String useType) {
                    UseType = useType;
                }

                public final String getUseTypeDesc() {
                    return UseTypeDesc;
                }

                public final void setUseTypeDesc(String useTypeDesc) {
                    UseTypeDesc = useTypeDesc;
                }

                public final String getName() {
                    return Name;
                }

                public final void setName(String name) {
                    Name = name;
                }

                public final String getDesc() {
                    return Desc;
                }

                public final void setDesc(String desc) {
                    Desc = desc;
                }

                public final String getBeyondAmount() {
                    return BeyondAmount;
                }

                public final void setBeyondAmount(String beyondAmount) {
                    BeyondAmount = beyondAmount;
                }

                public final String getAmount() {
                    return Amount;
                }

                public final void setAmount(String amount) {
                    Amount = amount;
                }

                public final String getPercent() {
                    return Percent;
                }

                public final void setPercent(String percent) {
                    Percent = percent;
                }

                public final String getUid() {
                    return Uid;
                }

                public final void setUid(String uid) {
                    Uid = uid;
                }

                public final int getStatus() {
                    return Status;
                }

                public final void setStatus(int status) {
                    Status = status;
                }

                public final String getExpireTime() {
                    return ExpireTime;
                }

                public final void setExpireTime(String expireTime) {
                    ExpireTime = expireTime;
                }

                public final String getTicketId() {
                    return TicketId;
                }

                public final void setTicketId(String ticketId) {
                    TicketId = ticketId;
                }
            }
        }
    }

}
