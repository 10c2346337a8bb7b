/*
 * Shows the current user's system messages in a pull-to-refresh list and keeps the time marks used
 * to fetch and flag new ones. viewDidLoad puts MessageAdapter over the messages list, switches off
 * load-more, installs a refresh listener and starts an automatic refresh. Each refresh sets the
 * user id, session id and a stored sinceId on the one shared requestManager and executes it. Its
 * listener refills messages, notifies the adapter, saves the check time under key_last_check_msg,
 * posts an EventBus event and stores the last message's time as the next sinceId. A failed
 * request, or one with no data, ends the refresh and shows a reused failure toast.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.SysMsgRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The screen title is fixed, and views are looked up once and then served from viewCache by
 * resource id.
 */
@Metadata
public final class MessageBoxActivity extends BackNavigationActivity {

    /**
     * Binds one SystemMessage per cell_message_box row: title, content and formatted time, plus a
     * tap handler that goes through the application's push navigation when the message has a
     * target.
     */
    @Metadata
    public static final class MessageAdapter extends BaseQuickAdapter {

        private final Context context;

        /**
         * The layout id and the list go to BaseQuickAdapter; the context is kept only for
         * navigateToTarget in the row click handler.
         */
        public MessageAdapter(Context context, List<SysMsgRequestManager.MBRModel.SystemMessage> dataSource) {
            super(R.layout.cell_message_box, dataSource);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.context = context;
        }

        /**
         * BaseQuickAdapter is used without a type argument, so items arrive as Object and are cast
         * here; an item that is not a SystemMessage would throw ClassCastException.
         */
        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (SysMsgRequestManager.MBRModel.SystemMessage) item);
        }

        public final Context getContext() {
            return context;
        }

        protected void bindItem(BaseViewHolder holder, SysMsgRequestManager.MBRModel.SystemMessage model) {
            // A null holder or a null model leaves the row's views as they were.
            View convertView = holder != null ? holder.convertView : null;
            if (convertView != null && model != null) {
                TextView cell_msg_type = (TextView) convertView.findViewById(R.id.cell_msg_type);
                Intrinsics.checkExpressionValueIsNotNull((Object) cell_msg_type, "convertView.cell_msg_type");
                cell_msg_type.setText(model.getTitle());

                TextView cell_msg_content = (TextView) convertView.findViewById(R.id.cell_msg_content);
                Intrinsics.checkExpressionValueIsNotNull((Object) cell_msg_content, "convertView.cell_msg_content");
                cell_msg_content.setText(model.getContent());

                TextView cell_msg_time = (TextView) convertView.findViewById(R.id.cell_msg_time);
                Intrinsics.checkExpressionValueIsNotNull((Object) cell_msg_time, "convertView.cell_msg_time");
                String format = "yyyy-MM-dd HH:mm";
                // getTime is in seconds; widening to long before multiplying keeps large values
                // from overflowing int, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms instead
                // of wrapping to a negative number.
                long milliSeconds = ((long) model.getTime()) * ((long) 1000);
                Date date = null;
                try {
                    date = new Date(milliSeconds);
                } catch (Exception e) {
                    date = new Date();
                }
                // The pattern gives year-month-day and a 24-hour hour:minute with no seconds,
                // formatted with a fixed locale rather than the device's.
                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
                String dateString = formatter.format(date);
                cell_msg_time.setText(dateString);

                // A target of 0 or more makes the row clickable, and negative targets get no
                // handler. The listener is cleared explicitly because a recycled row would
                // otherwise keep the click handler of the message it showed before.
                if (model.getTarget() >= 0) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The application-wide push extras map is created on first use and
                            // then cleared, so keys from an earlier push or tap are not left
                            // beside the new ones.
                            if (FBApplication.Companion.getInstance().getPushExtras() == null) {
                                FBApplication.Companion.getInstance().setPushExtras(new HashMap<String, String>());
                            }

                            HashMap<String, String> pushExtras = FBApplication.Companion.getInstance().getPushExtras();
                            if (pushExtras != null) {
                                pushExtras.clear();
                            }

                            HashMap<String, String> hashMap = FBApplication.Companion.getInstance().getPushExtras();
                            if (hashMap != null) {
                                // The target and the jump URL are written under the application's
                                // own key names just before navigateToTarget is called with the
                                // adapter's context; a null jump URL is stored as the text "null"
                                // by String.valueOf.
                                String s = hashMap.put(FBApplication.Companion.getInstance().getTargetKey(), String.valueOf(model.getTarget()));
                            }

                            HashMap<String, String> hashMap1 = FBApplication.Companion.getInstance().getPushExtras();
                            if (hashMap1 != null) {
                                String s1 = hashMap1.put(FBApplication.Companion.getInstance().getUrlIdKey(), String.valueOf(model.getJumpUrl()));
                            }

                            FBApplication.Companion.getInstance().navigateToTarget(getContext());
                        }

                    });
                } else {
                    convertView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * This is the same list object that is handed to the adapter in viewDidLoad. onSuccess clears
     * and refills it in place before calling notifyDataSetChanged, and saveTimestamp reads its
     * last element.
     */
    private final
    List<SysMsgRequestManager.MBRModel.SystemMessage> messages = new ArrayList<>();

    /**
     * One request object serves every refresh: onRefresh updates its cid, session id and sinceId
     * before each execute, and this listener handles both outcomes on the activity's views.
     */
    private final
    SysMsgRequestManager requestManager = new SysMsgRequestManager(this, new RequestListener() {

        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            // The refresh indicator is finished first, so it stops whether or not the response
            // carries data.
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).finishRefresh();

            List<SysMsgRequestManager.MBRModel.SystemMessage> data;
            SysMsgRequestManager.MBRModel requestModel = ((SysMsgRequestManager) requestManager).getResponseModel();
            if (requestModel != null) {
                data = requestModel.getData();
            } else {
                data = null;
            }

            // Non-null data replaces the whole list, so an empty array empties the screen; a null
            // model or null data is handled as a failure below.
            if (data != null) {
                messages.clear();
                messages.addAll(data);
                MessageAdapter messageAdapter = adapter;
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }

                // Current time in whole seconds, e.g. 1,234,567 ms becomes 1234; it is stored as a
                // long under key_last_check_msg.
                Long timeStamp = System.currentTimeMillis() / 1000;
                if ((Object) timeStamp instanceof String) {
                    SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                    if (prefsEditor != null) {
                        prefsEditor.putString("key_last_check_msg", (String) (Object) timeStamp);
                    }
                } else if ((Object) timeStamp instanceof Integer) {
                    SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                    if (prefsEditor != null) {
                        prefsEditor.putInt("key_last_check_msg", ((Number) timeStamp).intValue());
                    }
                } else {
                    SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                    if (prefsEditor != null) {
                        prefsEditor.putLong("key_last_check_msg", (long) timeStamp);
                    }
                }

                // apply() saves the editor's pending changes in memory at once and writes them to
                // disk in the background.
                SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                if (prefsEditor != null) {
                    prefsEditor.apply();
                }

                // The application's chat-ready flag is cleared, and the plain string
                // action.new.msg is posted on the default EventBus for subscribers that take
                // String events.
                FBApplication.Companion.getInstance().setChatReady(false);
                EventBus.getDefault().post("action.new.msg");

                // Runs after the list is refilled, so the stored sinceId comes from this response.
                saveTimestamp();

            } else {
                // Reusing onFailure ends the refresh and shows the same failure toast as a failed
                // request.
                onFailure(requestManager);
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).finishRefresh();

            // One Toast is kept in AppHelper and only its text changes on later failures, so
            // repeated failures update a single toast instead of queueing new ones.
            String msgId = FBApplication.Companion.getInstance().getString(R.string.update_message_failure);
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), msgId, Toast.LENGTH_SHORT));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(msgId);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }
    });

    /**
     * Maps resource id to View; it is created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Set in viewDidLoad; onSuccess checks it for null before notifying.
     */
    private MessageAdapter adapter;

    /**
     * The adapter and the refresh listener must be in place before the closing autoRefresh call,
     * which fires onRefresh and so sends the first request.
     */
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Context context = this;
        // The adapter gets the messages list that the request listener later refills.
        adapter = new MessageAdapter(context, messages);

        IRecyclerView common_recycler = (IRecyclerView) findCachedView(R.id.common_recycler);
        Intrinsics.checkExpressionValueIsNotNull((Object) common_recycler, "common_recycler");
        common_recycler.setAdapter(adapter);
        ((IRecyclerView) findCachedView(R.id.common_recycler)).addItemDecoration(new LineDecoration(context));

        SmartRefreshLayout common_refresh = (SmartRefreshLayout) findCachedView(R.id.common_refresh);
        Intrinsics.checkExpressionValueIsNotNull((Object) common_refresh, "common_refresh");
        // Load-more is switched off, so pull-down refresh is the only way to request messages.
        common_refresh.setEnableLoadmore(false);
        ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                User user = UserManager.Companion.getInstance().getUser();
                // With no user, cid and session id are sent as null; each setter returns a
                // SysMsgRequestManager, which the next setter and execute are called on.
                SysMsgRequestManager requestManager_1 = requestManager.setCid(user != null ? user.getUserId() : null);
                User user1 = UserManager.Companion.getInstance().getUser();
                SysMsgRequestManager requestManager_2 = requestManager_1.setSessionId(user1 != null ? user1.getSessionId() : null);

                // Reads the sinceId that saveTimestamp saved under key_message_time_stamp as a
                // long, falling back to 1 before any message time has been stored.
                Long timeStamp = 1L;
                Long sinceId = null;
                if ((Object) timeStamp instanceof String) {
                    SharedPreferences prefs = AppHelper.getPrefs();
                    if (prefs != null) {
                        Object string = prefs.getString("key_message_time_stamp", (String) (Object) timeStamp);
                        sinceId = string instanceof Long ? (Long) string : null;
                    }
                } else if ((Object) timeStamp instanceof Integer) {
                    SharedPreferences prefs = AppHelper.getPrefs();
                    if (prefs != null) {
                        Object int_ = prefs.getInt("key_message_time_stamp", ((Number) timeStamp).intValue());
                        sinceId = int_ instanceof Long ? (Long) int_ : null;
                    }
                } else {
                    SharedPreferences prefs = AppHelper.getPrefs();
                    if (prefs != null) {
                        Object long_ = prefs.getLong("key_message_time_stamp", (long) timeStamp);
                        sinceId = long_ instanceof Long ? (Long) long_ : null;
                    }
                }

                // sinceId stays null only when AppHelper has no preferences.
                requestManager_2.setSinceId(sinceId).execute();
            }
        });
        ((SmartRefreshLayout) findCachedView(R.id.common_refresh)).autoRefresh();
    }

    /**
     * Stores getTime of the message picked by CollectionsKt.last under key_message_time_stamp; the
     * next refresh sends it as sinceId. An empty list leaves the stored value untouched.
     */
    private final void saveTimestamp() {
        // Kotlin's last throws NoSuchElementException on an empty list, so an empty response skips
        // the write.
        if (!messages.isEmpty()) {

            Long lastId = CollectionsKt.last(messages).getTime();
            if ((Object) lastId instanceof String) {
                SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                if (prefsEditor != null) {
                    prefsEditor.putString("key_message_time_stamp", (String) (Object) lastId);
                }
            } else if ((Object) lastId instanceof Integer) {
                SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                if (prefsEditor != null) {
                    prefsEditor.putInt("key_message_time_stamp", ((Number) lastId).intValue());
                }
            } else {
                SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
                if (prefsEditor != null) {
                    prefsEditor.putLong("key_message_time_stamp", (long) lastId);
                }
            }

            SharedPreferences.Editor prefsEditor = AppHelper.getPrefsEditor();
            if (prefsEditor != null) {
                prefsEditor.apply();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_recycler;
    }

    /**
     * Looks each id up with findViewById once and then returns the cached View. For example,
     * common_refresh is searched on the first call from viewDidLoad and is served from viewCache
     * in the request listener. A null result is cached, but because get returns null it is looked
     * up again next time.
     */
    @Override
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    @Override
    public View getCustomView() {
        // No custom view is supplied to the base class.
        return null;
    }

    @Override
    public String getNavigationTitle() {
        // Returns a fixed title that is not read from string resources.
        return "我的消息";
    }

}
