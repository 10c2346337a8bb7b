/*
 * Shows a paged history of past rounds inside the engagement list that the parent
 * EngagementFragment draws. The constructor builds one HistoryRecordRequestManager, and its
 * listener gets back each page of results. loadData moves to the first page, refreshData moves to
 * the next, and searchHistory sets the activity id to query. On success, history items become
 * EngagementItem rows. Page 1 replaces the list and later pages append. Load-more turns off when a
 * page comes back empty.
 */
package com.zaltaria.flightbible.fragment;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.EngagementReqManager;
import com.zaltaria.flightbible.network.api.HistoryRecordRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps one request manager for its whole life. The listener is an anonymous inner class that
 * works on this fragment's refresh layout and list.
 */
public final class EngagementPastFragment extends EngagementFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed. Every use checks it for null first.
     */
    private HashMap cache;
    private final HistoryRecordRequestManager requestManager;

    public EngagementPastFragment() {
        // The application instance must exist before this fragment is built; if it is null,
        // throwNpe raises a NullPointerException.
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            Intrinsics.throwNpe();
        }
        this.requestManager = new HistoryRecordRequestManager((Context) application, new RequestListener() {

            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                // Results that arrive after detach are ignored, so views that are gone are never
                // updated.
                if (EngagementPastFragment.this.isDetachedState()) {
                    return;
                }
                HistoryRecordRequestManager manager = (HistoryRecordRequestManager) requestManager;
                HistoryRecordRequestManager.HRRModel model = manager.getResponseModel();
                List<HistoryRecordRequestManager.HRRModel.HistoryItem> data;
                if (model != null) {
                    data = model.getData();
                } else {
                    data = null;
                }

                // Only pages after the first end the load-more animation here; page 1 leaves the
                // refresh layout untouched at this step.
                if (manager.getPage() != 1) {
                    SmartRefreshLayout refreshLayout = EngagementPastFragment.this.getRefreshLayout();
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadmore();
                    }
                }

                // null, empty String, empty ArrayList and empty HashMap count as empty
                boolean isEmpty;
                // Null, an empty ArrayList or an empty HashMap counts as empty. A non-empty list,
                // or any List that is not an ArrayList, counts as having data.
                if (data != null) {
                    if ((Object) data instanceof String) {
                        isEmpty = ((CharSequence) data).length() == 0;
                    } else if (data instanceof ArrayList) {
                        isEmpty = ((ArrayList) data).isEmpty();
                    } else if (data instanceof HashMap) {
                        isEmpty = ((HashMap) data).isEmpty();
                    } else {
                        isEmpty = false;
                    }
                } else {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    List<EngagementReqManager.EngagementItem> engagementItems = new ArrayList<>();
                    // data cannot be null here because null was already treated as empty; the
                    // check only guards the loop.
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }
                    for (HistoryRecordRequestManager.HRRModel.HistoryItem memberItem : data) {
                        EngagementReqManager.EngagementItem engagementItem = new EngagementReqManager.EngagementItem();
                        // A history row shows the round's end time where a member row would show
                        // its creation time.
                        engagementItem.setCreateAt(memberItem.getEndTime());
                        engagementItem.setName(memberItem.getName());
                        // The round count is wrapped in a label; for example, times 3 becomes
                        // "第3期".
                        engagementItem.setNumber("第" + memberItem.getTimes() + "期");
                        engagementItem.setProfileImage(memberItem.getCloudHeadimg());
                        engagementItems.add(engagementItem);
                    }

                    // The first page replaces the list and later pages append to it.
                    if (manager.getPage() == 1) {
                        EngagementPastFragment.this.replaceItems(engagementItems);
                    } else {
                        EngagementPastFragment.this.appendItems(engagementItems);
                    }
                } else if (manager.getPage() == 1) {
                    EngagementPastFragment.this.replaceItems(new ArrayList<EngagementReqManager.EngagementItem>());
                }

                // The same emptiness test decides whether load-more stays on.
                SmartRefreshLayout refreshLayout = EngagementPastFragment.this.getRefreshLayout();
                if (refreshLayout != null) {
                    boolean noMoreData;
                    if (data != null) {
                        if ((Object) data instanceof String) {
                            noMoreData = ((CharSequence) data).length() == 0;
                        } else if (data instanceof ArrayList) {
                            noMoreData = ((ArrayList) data).isEmpty();
                        } else if (data instanceof HashMap) {
                            noMoreData = ((HashMap) data).isEmpty();
                        } else {
                            noMoreData = false;
                        }
                    } else {
                        noMoreData = true;
                    }

                    boolean enableLoadmore = !noMoreData;
                    // The toast only shows when a later page is empty. For example, an empty page
                    // 2 shows "no more data"; an empty page 1 just turns load-more off.
                    boolean showToast = manager.getPage() != 1;
                    if (!enableLoadmore && showToast) {
                        FBApplication app = FBApplication.Companion.getInstance();
                        if (app == null) {
                            Intrinsics.throwNpe();
                        }
                        String msg = app.getString(R.string.no_more_data);
                        Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                        // A single Toast in AppHelper is reused. It is created once with duration
                        // 0 (Toast.LENGTH_SHORT), and after that only its text changes.
                        if (AppHelper.getToast() == null) {
                            FBApplication toastContext = FBApplication.Companion.getInstance();
                            if (toastContext == null) {
                                Intrinsics.throwNpe();
                            }
                            AppHelper.setToast(Toast.makeText((Context) toastContext, msg, 0));
                        } else {
                            Toast toast = AppHelper.getToast();
                            if (toast != null) {
                                toast.setText(msg);
                            }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.show();
                        }
                    }

                    // Load-more is on only if this page had data.
                    refreshLayout.setEnableLoadmore(enableLoadmore);
                }

            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                if (EngagementPastFragment.this.isDetachedState()) {
                    return;
                }
                // Unlike success, a failure ends the load-more animation for every page, including
                // page 1.
                SmartRefreshLayout refreshLayout = EngagementPastFragment.this.getRefreshLayout();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Moves back to the first page so the next result replaces the list.
        this.requestManager.resetPage();
    }

    @Override
    public void refreshData() {
        // Advances one page so the next result is appended.
        this.requestManager.nextPage();
    }

    /**
     * A null id throws right away through checkParameterIsNotNull; otherwise it becomes the
     * manager's activity id and this is returned for chaining.
     */
    public final EngagementPastFragment searchHistory(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.requestManager.setActivityId(id);
        return this;
    }

    @Override
    public void clearViewCache() {
        // Null-checked because cache may never have been created.
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the superclass destroys the view.
        super.onDestroyView();
        this.clearViewCache();
    }
}
