/*
 * Shows a paged list of members inside the engagement list that the parent EngagementFragment
 * draws. The constructor builds one MemberListRequestManager, and its listener gets back each page
 * of results. loadData moves the manager back to its first page, refreshData moves it to the next
 * page, and searchMembers sets a number filter on it. On success, member items are copied into
 * EngagementItem rows. Page 1 replaces the list and later pages append to it. Load-more stays on
 * only while pages keep returning data.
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
import com.zaltaria.flightbible.network.api.MemberListRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps one request manager for its whole life. The listener is an anonymous inner class, so it
 * reads the fragment's refresh layout and list methods through EngagementNowFragment.this.
 */
public final class EngagementNowFragment extends EngagementFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed. Every use checks it for null first.
     */
    private HashMap cache;
    private final MemberListRequestManager requestManager;

    public EngagementNowFragment() {
        // The application instance must already exist when this fragment is constructed; if it is
        // null, throwNpe raises a NullPointerException.
        FBApplication application = FBApplication.Companion.getInstance();
        if (application == null) {
            Intrinsics.throwNpe();
        }
        this.requestManager = new MemberListRequestManager((Context) application, new RequestListener() {

            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                // Results that arrive after the fragment is detached are dropped, so the list and
                // refresh layout are never touched once they are gone.
                if (EngagementNowFragment.this.isDetachedState()) {
                    return;
                }
                MemberListRequestManager manager = (MemberListRequestManager) requestManager;
                MemberListRequestManager.MLRModel model = manager.getResponseModel();
                List<MemberListRequestManager.MLRModel.MemberItem> data;
                if (model != null) {
                    data = model.getData();
                } else {
                    data = null;
                }

                // Only load-more pages (any page other than 1) end the load-more animation here; a
                // page-1 result leaves the refresh layout alone at this point.
                if (manager.getPage() != 1) {
                    SmartRefreshLayout refreshLayout = EngagementNowFragment.this.getRefreshLayout();
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadmore();
                    }
                }

                // null, empty String, empty ArrayList and empty HashMap count as empty
                boolean isEmpty;
                // Emptiness is decided by runtime type. A null or empty ArrayList counts as empty,
                // but a List of another class counts as non-empty even when it holds no items.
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
                    // data is known to be non-null here because null was treated as empty above;
                    // the check only guards the loop.
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }
                    for (MemberListRequestManager.MLRModel.MemberItem memberItem : data) {
                        EngagementReqManager.EngagementItem engagementItem = new EngagementReqManager.EngagementItem();
                        // Each member's creation time, cloud head image, name and number map
                        // one-to-one onto a row.
                        engagementItem.setCreateAt(memberItem.getCreateTime());
                        engagementItem.setProfileImage(memberItem.getCloudHeadImg());
                        engagementItem.setName(memberItem.getName());
                        engagementItem.setNumber(memberItem.getNumber());
                        engagementItems.add(engagementItem);
                    }

                    // A first page replaces whatever the list showed before; a page such as 2 or 3
                    // adds its rows after the existing ones.
                    if (manager.getPage() == 1) {
                        EngagementNowFragment.this.replaceItems(engagementItems);
                    } else {
                        EngagementNowFragment.this.appendItems(engagementItems);
                    }
                } else if (manager.getPage() == 1) {
                    EngagementNowFragment.this.replaceItems(new ArrayList<EngagementReqManager.EngagementItem>());
                }

                // The same emptiness test is run again to decide whether more pages can be loaded.
                SmartRefreshLayout refreshLayout = EngagementNowFragment.this.getRefreshLayout();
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
                    // The toast only appears for later pages. For example, if page 3 comes back
                    // empty, load-more turns off and "no more data" shows; if page 1 comes back
                    // empty, load-more turns off with no toast.
                    boolean showToast = manager.getPage() != 1;
                    if (!enableLoadmore && showToast) {
                        FBApplication app = FBApplication.Companion.getInstance();
                        if (app == null) {
                            Intrinsics.throwNpe();
                        }
                        String msg = app.getString(R.string.no_more_data);
                        Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                        // A single Toast stored in AppHelper is shared. It is created once with
                        // duration 0 (Toast.LENGTH_SHORT), and after that only its text is
                        // replaced, so repeated messages reuse one toast instead of queueing new
                        // ones.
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

                    // Load-more stays on only if this page returned data, so the next pull can ask
                    // for the following page.
                    refreshLayout.setEnableLoadmore(enableLoadmore);
                }

            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                if (EngagementNowFragment.this.isDetachedState()) {
                    return;
                }
                // On failure, only a load-more page ends its animation; the list keeps its current
                // rows.
                if (((MemberListRequestManager) requestManager).getPage() != 1) {
                    SmartRefreshLayout refreshLayout = EngagementNowFragment.this.getRefreshLayout();
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Puts the manager back on its first page, so the next result replaces the list.
        this.requestManager.resetPage();
    }

    @Override
    public void refreshData() {
        // Moves the manager to the next page, so its result is appended.
        this.requestManager.nextPage();
    }

    /**
     * Passes keywords to the manager as the number filter without any null check and returns this
     * so calls can be chained.
     */
    public final EngagementNowFragment searchMembers(String keywords) {
        this.requestManager.setPublishNumber(keywords);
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
        // The view cache is cleared only after the superclass has torn the view down.
        super.onDestroyView();
        this.clearViewCache();
    }
}
