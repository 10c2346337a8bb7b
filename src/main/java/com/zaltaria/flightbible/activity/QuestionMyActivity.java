/*
 * Shows a person's question-and-answer profile screen: a header filled from a profile request, and
 * a paged list that switches between three tabs numbered 1 to 3. Tabs 1 and 2 share one list
 * request that takes a type parameter, and tab 3 uses a separate request. onCreate checks the
 * "cid" extra, wires the views, builds the gray badge filter and starts the profile request and
 * the first list request. The listeners built in the constructor write responses either into the
 * header or into items, the list the adapter draws. Each tab keeps its own copy of items plus a
 * page number and a has-more flag; the list listeners update these after a response, and selectTab
 * restores them when the tab changes.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.CollectListApi;
import com.zaltaria.flightbible.network.api.MyFlyExamApi;
import com.zaltaria.flightbible.network.api.QAMyReqManager;
import com.zaltaria.flightbible.network.api.QuestionsReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.CircleImageView;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.LineDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class QuestionMyActivity extends BaseActivity {
        /**
         * Rows the adapter currently draws; it always holds the rows of the selected tab and is
         * rebuilt from a tab cache or a response before each notifyDataSetChanged.
         */
        private final List<QuestionsReqManager.QuestionsModel.QuestionItem> items;
        /**
         * Cache of items for tab 1, refilled with the whole accumulated items after each tab-1
         * response so selectTab can restore it without a request.
         */
        private final List<QuestionsReqManager.QuestionsModel.QuestionItem> askList;
        /**
         * Cache of items for tab 2, kept the same way as askList.
         */
        private final List<QuestionsReqManager.QuestionsModel.QuestionItem> replyList;
        /**
         * Cache of items for tab 3, written by every favRequest response whatever tab is selected.
         */
        private final List<QuestionsReqManager.QuestionsModel.QuestionItem> favList;
        private QuestionAdapter adapter;
        /**
         * Last page loaded for tab 1; starts at 1 and is handed back to questionsRequest.setPage
         * when tab 1 is selected again.
         */
        private int askPage;
        private int replyPage;
        private int favPage;
        /**
         * Whether tab 1's last response held rows; selectTab feeds it to setEnableLoadmore so an
         * exhausted tab keeps load-more off.
         */
        private boolean askHasMore;
        private boolean replyHasMore;
        private boolean favHasMore;
        /**
         * Tab view drawn as selected; selectTab compares against it to ignore taps on the tab
         * already shown.
         */
        private TextView currentTab;
        /**
         * Selected tab number: 1 and 2 go to questionsRequest, 3 goes to favRequest. Responses are
         * filed into the cache picked by this value when they arrive.
         */
        private int currentType;
        /**
         * Grayscale filter applied to badge icons whose profile flag is "0"; it stays null until
         * onCreate builds it.
         */
        private ColorMatrixColorFilter grayFilter;
        /**
         * Lazy id-to-view map used by findViewCached, keyed by the boxed int id.
         */
        private HashMap viewCache;
        private final QAMyReqManager profileRequest;
        private final MyFlyExamApi questionsRequest;
        private final CollectListApi favRequest;
        public static final Companion Companion = new Companion(null);

        /**
         * Sets every page to 1, every has-more flag to true and the tab to 1, then builds the
         * three requests with listeners that capture this activity; no request runs until onCreate
         * executes it.
         */
        public QuestionMyActivity() {
                this.items = (List) (new ArrayList());
                this.askList = (List) (new ArrayList());
                this.replyList = (List) (new ArrayList());
                this.favList = (List) (new ArrayList());
                this.askPage = 1;
                this.replyPage = 1;
                this.favPage = 1;
                this.askHasMore = true;
                this.replyHasMore = true;
                this.favHasMore = true;
                this.currentType = 1;
                // Profile request: a response fills the header, and a missing body or any failure
                // closes the screen.
                profileRequest = new QAMyReqManager((Context) this, (RequestListener) (new RequestListener() {
                        // Reads data from the response model; a null model or null data is handled
                        // by the same path as a network failure.
                        @Override
                        public void onSuccess(BaseApiRequest<?> requestManager) {
                                // Throws if the request object is null, before any view is
                                // touched.
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                QAMyReqManager.PInfoModel model = ((QAMyReqManager) requestManager).getResponseModel();
                                QAMyReqManager.PInfoModel.ProfileInfo profile = null;
                                if (model != null) {
                                        profile = model.getData();
                                }

                                if (profile != null) {
                                        // Views come from findViewCached, so repeated header fills
                                        // reuse the first lookup of each id.
                                        TextView view = (TextView) findViewCached(R.id.qa_my_name);
                                        Intrinsics.checkExpressionValueIsNotNull(view, "qa_my_name");
                                        view.setText((CharSequence) profile.getName());
                                        CircleImageView view1 = (CircleImageView) findViewCached(R.id.qa_my_head);
                                        Intrinsics.checkExpressionValueIsNotNull(view1, "qa_my_head");
                                        ImageLoader instance = ImageLoader.getInstance();
                                        // The head image path may be absolute or relative. A value
                                        // starting with "http" (case-sensitive) is used as is, and
                                        // any other value is resolved through OssUploader; a null
                                        // path stays null.
                                        String headImg = profile.getHeadImg();

                                        // relative image paths are resolved to a full address
                                        String imageUrl = headImg != null
                                                ? (StringsKt.startsWith(headImg, "http", false)
                                                        ? headImg
                                                        : OssUploader.Companion.getInstance().getUrl(headImg))
                                                : null;

                                        // The placeholder drawable is used while loading, on
                                        // failure and for a null uri, so the head never shows a
                                        // previous image. The cache flags and RGB_565 with
                                        // power-of-two sampling keep repeated loads cheap in
                                        // memory and network.
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .showImageForEmptyUri(R.drawable.head_default)
                                                .showImageOnFail(R.drawable.head_default)
                                                .showImageOnLoading(R.drawable.head_default)
                                                .resetViewBeforeLoading(true)
                                                .cacheOnDisk(true)
                                                .cacheInMemory(true)
                                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                                .bitmapConfig(Bitmap.Config.RGB_565)
                                                .considerExifParams(true)
                                                .build();
                                        // Throws if the builder returned null.
                                        Intrinsics.checkExpressionValueIsNotNull(options, "DisplayImageOptions.Buil\u2026rue)\n            .build()");

                                        instance.displayImage(imageUrl, (ImageView) view1, options);

                                        CircleImageView view3 = (CircleImageView) findViewCached(R.id.qa_my_head);
                                        // The membership value arrives as a string and is parsed
                                        // to an int level for setVip: "2" gives 2, while null or
                                        // unparsable text such as "abc" gives 0, and the parse
                                        // error is logged.
                                        String isMemberString = profile.getIsMember();
                                        int vipLevel;
                                        if (isMemberString != null) {
                                                try {
                                                        vipLevel = Integer.parseInt(isMemberString);
                                                } catch (Exception e) {
                                                        Logger.Companion.error("String.to_Int..." + e.getMessage());
                                                        vipLevel = 0;
                                                }
                                        } else {
                                                vipLevel = 0;
                                        }
                                        // view3 is the same head view as view1, fetched again from
                                        // the cache.
                                        view3.setVip(vipLevel);

                                        TextView view4 = (TextView) findViewCached(R.id.qa_my_like);
                                        Intrinsics.checkExpressionValueIsNotNull(view4, "qa_my_like");
                                        // Concatenation with "" turns the numeric counts into text
                                        // for the label.
                                        view4.setText((CharSequence) (profile.getLikes() + ""));
                                        TextView view5 = (TextView) findViewCached(R.id.qa_my_best);
                                        Intrinsics.checkExpressionValueIsNotNull(view5, "qa_my_best");
                                        view5.setText((CharSequence) (profile.getBestAnswers() + ""));
                                        // A fly time is shown only when it is non-empty and longer
                                        // than two characters. "120" replaces the label text,
                                        // while "50" or an empty value leaves the layout's own
                                        // text in place.
                                        boolean noFlyTime = profile.getFlyTime() == null ? true : profile.getFlyTime().length() == 0;
                                        if (!noFlyTime) {
                                                String flyTime = profile.getFlyTime();
                                                int length = flyTime != null ? flyTime.length() : 0;
                                                if (length > 2) {
                                                        TextView view6 = (TextView) findViewCached(R.id.qa_my_fly_hour);
                                                        Intrinsics.checkExpressionValueIsNotNull(view6, "");
                                                        view6.setText((CharSequence) ("" + profile.getFlyTime()));
                                                }
                                        }

                                        // An empty or null licence value leaves the label
                                        // untouched.
                                        boolean noAuthType = profile.getAuthType() == null ? true : profile.getAuthType().length() == 0;
                                        if (!noAuthType) {
                                                TextView view7 = (TextView) findViewCached(R.id.qa_my_lisence_type);
                                                Intrinsics.checkExpressionValueIsNotNull(view7, "qa_my_lisence_type");
                                                view7.setText((CharSequence) ("" + profile.getAuthType()));
                                        }

                                        TextView view8 = (TextView) findViewCached(R.id.qa_my_desc);
                                        Intrinsics.checkExpressionValueIsNotNull(view8, "qa_my_desc");
                                        view8.setText((CharSequence) profile.getSelfIntroduction());
                                        // For each of the seven badges, only the exact string "0"
                                        // grays the icon. Any other value, including null, leaves
                                        // it in colour, because Intrinsics.areEqual(null, "0") is
                                        // false. The filter is never cleared here, so an icon
                                        // grayed once stays gray for this activity.
                                        if (Intrinsics.areEqual(profile.getPrimary(), (Object) "0")) {
                                                ImageView view9 = (ImageView) findViewCached(R.id.qa_my_cert_1);
                                                Intrinsics.checkExpressionValueIsNotNull(view9, "qa_my_cert_1");
                                                view9.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getLoveStudy(), (Object) "0")) {
                                                ImageView view10 = (ImageView) findViewCached(R.id.qa_my_cert_2);
                                                Intrinsics.checkExpressionValueIsNotNull(view10, "qa_my_cert_2");
                                                view10.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getFlyingMan(), (Object) "0")) {
                                                ImageView view11 = (ImageView) findViewCached(R.id.qa_my_cert_3);
                                                Intrinsics.checkExpressionValueIsNotNull(view11, "qa_my_cert_3");
                                                view11.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getIdentifiedCoach(), (Object) "0")) {
                                                ImageView view12 = (ImageView) findViewCached(R.id.qa_my_cert_4);
                                                Intrinsics.checkExpressionValueIsNotNull(view12, "qa_my_cert_4");
                                                view12.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getGoldenCoach(), (Object) "0")) {
                                                ImageView view13 = (ImageView) findViewCached(R.id.qa_my_cert_5);
                                                Intrinsics.checkExpressionValueIsNotNull(view13, "qa_my_cert_5");
                                                view13.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getIdentifiedFlyer(), (Object) "0")) {
                                                ImageView view14 = (ImageView) findViewCached(R.id.qa_my_cert_6);
                                                Intrinsics.checkExpressionValueIsNotNull(view14, "qa_my_cert_6");
                                                view14.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        if (Intrinsics.areEqual(profile.getIdentifiedTech(), (Object) "0")) {
                                                ImageView view15 = (ImageView) findViewCached(R.id.qa_my_cert_7);
                                                Intrinsics.checkExpressionValueIsNotNull(view15, "qa_my_cert_7");
                                                view15.setColorFilter((ColorFilter) grayFilter);
                                        }

                                        // The loading HUD is dismissed only after the header is
                                        // filled. The list request shares the same HUD, so
                                        // whichever response comes first closes it.
                                        ProgressHudBuilder hud = AppHelper.getProgressHud();
                                        if (hud != null) {
                                                hud.dismiss2();
                                        }
                                } else {
                                        // A body without profile data gets the failure treatment,
                                        // which also finishes the activity.
                                        onFailure((BaseApiRequest) requestManager);
                                }

                        }

                        // Dismisses the HUD, shows the request error message and closes the
                        // screen, since the page is useless without the header.
                        @Override
                        public void onFailure(BaseApiRequest<?> requestManager) {
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }

                                // The message is read through the application context rather than
                                // this activity.
                                String msg = ((Context) FBApplication.Companion.app())
                                        .getString(R.string.request_data_error);
                                Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                                // AppHelper holds one shared toast. It is created on first use and
                                // otherwise only given new text, so successive messages reuse one
                                // Toast object; 0 is Toast.LENGTH_SHORT.
                                if (AppHelper.getToast() == null) {
                                        AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) msg, 0));
                                } else {
                                        Toast currentToast = AppHelper.getToast();
                                        if (currentToast != null) {
                                                currentToast.setText((CharSequence) msg);
                                        }
                                }

                                Toast toast = AppHelper.getToast();
                                if (toast != null) {
                                        toast.show();
                                }

                                // Finishing here also covers the success path that found no
                                // profile data.
                                finish();
                        }
                }));
                // List request for tabs 1 and 2. It supports paging through getCurrentPage,
                // setPage, nextPage and resetPage, plus the type and user id set elsewhere.
                this.questionsRequest = new MyFlyExamApi((Context) this, (RequestListener) (new RequestListener() {
                        // Merges one page of rows into items, mirrors items into the selected
                        // tab's cache and turns load-more on or off from whether the page was
                        // empty.
                        @Override
                        public void onSuccess(BaseApiRequest<?> requestManager) {
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                // The HUD is dismissed first, so it closes even if the page turns
                                // out empty or missing.
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }
                                QuestionsReqManager.QuestionsModel model = ((MyFlyExamApi) requestManager).getResponseModel();
                                List testExamListItem = null;

                                if (model != null) {
                                        testExamListItem = model.getData();
                                }

                                // The page number comes from the request itself; page 1 means a
                                // fresh list, and any other page means an append.
                                int page = ((MyFlyExamApi) requestManager).getCurrentPage();
                                Object data = testExamListItem;
                                // Emptiness test: null counts as empty, and an ArrayList counts as
                                // empty when it has no elements. A non-null list of another class
                                // counts as non-empty.
                                boolean isEmpty = data != null ?
                                        (data instanceof String ?
                                                ((CharSequence) data).length() == 0 :
                                                data instanceof ArrayList ?
                                                        ((ArrayList) data).isEmpty() :
                                                        data instanceof HashMap ?
                                                                ((HashMap) data).isEmpty() :
                                                                false) :
                                        true;

                                // An empty page means the server has nothing further, so hasMore
                                // is false; for example, a third page returning no rows stops
                                // load-more.
                                boolean hasMore = !isEmpty;
                                // Page 1 replaces the list and ends the refresh animation, while
                                // later pages append and end the load-more animation. Clearing
                                // only on page 1 is what lets pages accumulate: two pages of 10
                                // leave 20 rows.
                                if (page == 1) {
                                        QuestionMyActivity.this.items.clear();
                                        ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishRefresh();
                                } else {
                                        ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishLoadmore();
                                }

                                // With a null list, the failure handler shows its error toast and
                                // stops both animations, and the rest of this method still runs
                                // with hasMore false.
                                if (testExamListItem != null) {
                                        QuestionMyActivity.this.items.addAll((Collection) testExamListItem);
                                        QuestionMyActivity.QuestionAdapter adapter = QuestionMyActivity.this.adapter;
                                        if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                        }
                                } else {
                                        onFailure((BaseApiRequest) requestManager);
                                }

                                // The cache is picked by currentType when the response arrives,
                                // and it receives the whole accumulated items, not just this page,
                                // together with the page number and has-more flag. selectTab can
                                // then restore the tab exactly, for example 20 rows on page 2.
                                switch (currentType) {
                                        case 1:
                                                askList.clear();
                                                askList.addAll((Collection) items);
                                                askPage = page;
                                                askHasMore = hasMore;
                                                break;
                                        case 2:
                                                replyList.clear();
                                                replyList.addAll((Collection) items);
                                                replyPage = page;
                                                replyHasMore = hasMore;
                                                break;
                                        case 3:
                                                favList.clear();
                                                favList.addAll((Collection) items);
                                                favPage = page;
                                                favHasMore = hasMore;
                                }

                                // The emptiness test is recomputed from the same list, so it gives
                                // the same hasMore as above.
                                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.qa_my_refresh);
                                Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                                data = testExamListItem;
                                isEmpty = data != null ?
                                        (data instanceof String ?
                                                ((CharSequence) data).length() == 0 :
                                                data instanceof ArrayList ?
                                                        ((ArrayList) data).isEmpty() :
                                                        data instanceof HashMap ?
                                                                ((HashMap) data).isEmpty() :
                                                                false) :
                                        true;

                                hasMore = !isEmpty;
                                // Only pages after the first can report "no more data"; an empty
                                // first page just shows an empty list.
                                boolean notFirstPage = ((MyFlyExamApi) requestManager).getCurrentPage() == 1 ?
                                        false :
                                        true;

                                // Example: page 3 returns nothing, so hasMore is false and
                                // notFirstPage is true, and the no_more_data toast is shown
                                // through the shared toast.
                                if (!hasMore && notFirstPage) {
                                        String text = ((Context) FBApplication.Companion.app())
                                                .getString(R.string.no_more_data);
                                        Intrinsics.checkExpressionValueIsNotNull(text, "app().getString(msgID)");
                                        if (AppHelper.getToast() == null) {
                                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) text, 0));
                                        } else {
                                                Toast currentToast = AppHelper.getToast();
                                                if (currentToast != null) {
                                                        currentToast.setText((CharSequence) text);
                                                }
                                        }

                                        Toast toast = AppHelper.getToast();
                                        if (toast != null) {
                                                toast.show();
                                        }
                                }

                                // Load-more stays enabled only while pages keep returning rows.
                                refreshLayout.setEnableLoadmore(hasMore);
                        }

                        // Unlike the profile failure, this keeps the screen open: it closes the
                        // HUD, stops whichever animation is running and shows the error toast,
                        // leaving items and the caches unchanged.
                        @Override
                        public void onFailure(BaseApiRequest<?> requestManager) {
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }

                                ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishRefresh();
                                ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishLoadmore();
                                String msg = ((Context) FBApplication.Companion.app())
                                        .getString(R.string.request_data_error);
                                Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                                if (AppHelper.getToast() == null) {
                                        AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) msg, 0));
                                } else {
                                        Toast currentToast = AppHelper.getToast();
                                        if (currentToast != null) {
                                                currentToast.setText((CharSequence) msg);
                                        }
                                }

                                Toast toast = AppHelper.getToast();
                                if (toast != null) {
                                        toast.show();
                                }

                        }
                }));
                // Request used only by tab 3 and by load-more while tab 3 is selected; its
                // listener mirrors the list listener.
                this.favRequest = new CollectListApi((Context) this, (RequestListener) (new RequestListener() {
                        // Same merge as the list listener, except the result always goes into
                        // favList with favPage and favHasMore, whatever tab is selected.
                        @Override
                        public void onSuccess(BaseApiRequest<?> requestManager) {
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }

                                QuestionsReqManager.QuestionsModel model = ((CollectListApi) requestManager).getResponseModel();
                                List testExamListItem = null;

                                if (model != null) {
                                        testExamListItem = model.getData();
                                }

                                // Page 1 clears items first, and later pages append, as in the
                                // list listener.
                                int page = ((CollectListApi) requestManager).getCurrentPage();
                                Object data = testExamListItem;
                                // Null counts as empty, and an ArrayList counts as empty when it
                                // has no elements; a non-null list of another class counts as
                                // non-empty.
                                boolean isEmpty = data != null
                                        ? (data instanceof String
                                        ? ((CharSequence) data).length() == 0
                                        : (data instanceof ArrayList
                                        ? ((ArrayList) data).isEmpty()
                                        : (data instanceof HashMap
                                        ? ((HashMap) data).isEmpty()
                                        : false)))
                                        : true;

                                boolean hasMore = !isEmpty ? true : false;
                                if (page == 1) {
                                        QuestionMyActivity.this.items.clear();
                                        ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishRefresh();
                                } else {
                                        ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishLoadmore();
                                }

                                // A null list triggers the error toast but still falls through to
                                // update favList and load-more.
                                if (testExamListItem != null) {
                                        QuestionMyActivity.this.items.addAll((Collection) testExamListItem);
                                        QuestionMyActivity.QuestionAdapter adapter = QuestionMyActivity.this.adapter;
                                        if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                        }
                                } else {
                                        onFailure((BaseApiRequest) requestManager);
                                }

                                // favList takes a copy of all accumulated rows, so restoring tab 3
                                // later shows every page loaded so far.
                                favList.clear();
                                favList.addAll((Collection) items);
                                favPage = page;
                                favHasMore = hasMore;
                                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.qa_my_refresh);
                                Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                                data = testExamListItem;
                                isEmpty = data != null
                                        ? (data instanceof String
                                        ? ((CharSequence) data).length() == 0
                                        : (data instanceof ArrayList
                                        ? ((ArrayList) data).isEmpty()
                                        : (data instanceof HashMap
                                        ? ((HashMap) data).isEmpty()
                                        : false)))
                                        : true;

                                hasMore = !isEmpty ? true : false;
                                // As above, only pages after the first show the no_more_data
                                // toast.
                                boolean notFirstPage = ((CollectListApi) requestManager).getCurrentPage() == 1 ?
                                        false :
                                        true;

                                if (!hasMore && notFirstPage) {
                                        String text = ((Context) FBApplication.Companion.app())
                                                .getString(R.string.no_more_data);
                                        Intrinsics.checkExpressionValueIsNotNull(text, "app().getString(msgID)");
                                        if (AppHelper.getToast() == null) {
                                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) text, 0));
                                        } else {
                                                Toast currentToast = AppHelper.getToast();
                                                if (currentToast != null) {
                                                        currentToast.setText((CharSequence) text);
                                                }
                                        }

                                        Toast toast = AppHelper.getToast();
                                        if (toast != null) {
                                                toast.show();
                                        }
                                }

                                // An empty page turns load-more off, so the footer stops asking
                                // for further pages.
                                refreshLayout.setEnableLoadmore(hasMore);

                        }

                        // Keeps the screen open: it closes the HUD, stops both animations and
                        // shows the error toast without touching items or favList.
                        @Override
                        public void onFailure(BaseApiRequest<?> requestManager) {
                                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }

                                ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishRefresh();
                                ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).finishLoadmore();
                                String msg = ((Context) FBApplication.Companion.app())
                                        .getString(R.string.request_data_error);
                                Intrinsics.checkExpressionValueIsNotNull(msg, "app().getString(msgID)");
                                if (AppHelper.getToast() == null) {
                                        AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) msg, 0));
                                } else {
                                        Toast currentToast = AppHelper.getToast();
                                        if (currentToast != null) {
                                                currentToast.setText((CharSequence) msg);
                                        }
                                }

                                Toast toast = AppHelper.getToast();
                                if (toast != null) {
                                        toast.show();
                                }

                        }
                }));
        }

        /**
         * Checks the cid extra, sets up views and listeners in order, then starts the profile and
         * list requests under a cancelable HUD. A missing, empty or "0" cid closes the screen at
         * once with a fixed message.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_question_my);
                // cid names the person whose profile is shown and is passed to both requests.
                String cid = this.getIntent().getStringExtra("cid");
                CharSequence cidText = (CharSequence) cid;

                // A null or zero-length cid counts as missing.
                boolean isEmpty = cidText == null || cidText.length() == 0;

                if (!isEmpty && !Intrinsics.areEqual(cid, "0")) {
                        // The fav layout and the title are hidden or cleared when cid differs from
                        // the logged-in user's id, or when no user is logged in, since a null id
                        // never equals a non-empty cid.
                        User user = (User) UserManager.Companion.getInstance().getUser();
                        // another user's profile: hide favourites and the title
                        if (!Intrinsics.areEqual(cid, user != null ? user.getUserId() : null)) {
                                LinearLayout view = (LinearLayout) findViewCached(R.id.qa_my_fav_layout);
                                Intrinsics.checkExpressionValueIsNotNull(view, "");
                                // 8 is View.GONE, so the fav tab takes no space.
                                view.setVisibility(8);
                                TextView view1 = (TextView) findViewCached(R.id.qa_my_title);
                                Intrinsics.checkExpressionValueIsNotNull(view1, "qa_my_title");
                                view1.setText((CharSequence) "");
                        }

                        ((ImageView) findViewCached(R.id.qa_my_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                        onBackPressed();
                                }
                        }));
                        ((SmartRefreshLayout) findViewCached(R.id.qa_my_refresh)).setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) (new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                                // Load-more pulls the next page from whichever request serves the
                                // selected tab; the listeners above then append the rows.
                                @Override
                                public final void onLoadmore(RefreshLayout it) {
                                        if (currentType == 3) {
                                                favRequest.nextPage();
                                        } else {
                                                questionsRequest.nextPage();
                                        }
                                }
                        }));


                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.qa_my_refresh);
                        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                        // Pull-to-refresh is disabled, so new rows only come from load-more, and
                        // page 1 arrives only from execute or resetPage calls.
                        refreshLayout.setEnableRefresh(false);
                        // items is handed to the adapter, and every later change to items is
                        // followed by notifyDataSetChanged.
                        adapter = new QuestionAdapter(this.items);
                        IRecyclerView recyclerView = (IRecyclerView) findViewCached(R.id.qa_my_recycler);
                        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "qa_my_recycler");
                        recyclerView.setAdapter(adapter);
                        ((IRecyclerView) this.findViewCached(R.id.qa_my_recycler)).addItemDecoration((RecyclerView.ItemDecoration) (new LineDecoration((Context) this, 1)));

                        if (adapter != null) {
                                // The position indexes items directly, so it matches the row drawn
                                // only while items and the adapter agree.
                                adapter.setOnRecyclerViewItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener) (new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public final void onItemClick(View view, int position) {
                                                Pair[] params = new Pair[1];
                                                // The question id arrives as a string and is sent on
                                                // as an int: "42" gives 42, while null or unparsable
                                                // text leaves 0 and logs the parse error.
                                                String subjectId = ((QuestionsReqManager.QuestionsModel.QuestionItem) items.get(position)).getQuestionId();
                                                int questionId = 0;
                                                if (subjectId != null) {
                                                        try {
                                                                questionId = Integer.parseInt(subjectId);
                                                        } catch (Exception e) {
                                                                Logger.Companion.error("String.to_Int..." + e.getMessage());
                                                        }
                                                }


                                                // The id travels to QuestionActivity as the int
                                                // extra "qid".
                                                params[0] = TuplesKt.to("qid", questionId);

                                                AnkoInternals.internalStartActivity(QuestionMyActivity.this, QuestionActivity.class, params);
                                        }
                                }));
                        }

                        // Saturation 0 removes all colour, giving the gray filter used for badges
                        // whose flag is "0". It is built before the profile request executes
                        // below, so the listener finds it set.
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0.0f);
                        grayFilter = new ColorMatrixColorFilter(matrix);

                        ((TextView) findViewCached(R.id.qa_my_ask)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                                // The three tab listeners pass their own view and the numbers 1, 2
                                // and 3 to selectTab; the number picks the request and the cache.
                                @Override
                                public final void onClick(View v) {
                                        TextView view = (TextView) findViewCached(R.id.qa_my_ask);
                                        Intrinsics.checkExpressionValueIsNotNull(view, "");
                                        selectTab(view, 1);
                                }
                        }));
                        ((TextView) findViewCached(R.id.qa_my_reply)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                        TextView view = (TextView) findViewCached(R.id.qa_my_reply);
                                        Intrinsics.checkExpressionValueIsNotNull(view, "qa_my_reply");
                                        selectTab(view, 2);
                                }
                        }));

                        ((TextView) findViewCached(R.id.qa_my_fav)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                        TextView view = (TextView) findViewCached(R.id.qa_my_fav);
                                        Intrinsics.checkExpressionValueIsNotNull(view, "");
                                        selectTab(view, 3);
                                }
                        }));
                        // Tab 1 starts as selected, matching currentType 1, so a first tap on it
                        // does nothing and the initial list lands in askList.
                        currentTab = (TextView) findViewCached(R.id.qa_my_ask);
                        // Both requests are started together; they run independently and share the
                        // one HUD shown below.
                        profileRequest.setCid(cid).execute();
                        questionsRequest.setUserId(cid).execute();

                        String loading = getString(R.string.loading);
                        Intrinsics.checkExpressionValueIsNotNull(loading, "getString(R.string.loading)");
                        // Any HUD left from another screen is dismissed before a new one replaces
                        // it in AppHelper.
                        ProgressHudBuilder hud = AppHelper.getProgressHud();
                        if (hud != null) {
                                hud.dismiss2();
                        }

                        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loading).setCancelable(true).show2());
                        // Cancelling the HUD, for example with the back key, closes the screen
                        // instead of leaving it half loaded.
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) (new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface dialog) {
                                        finish();
                                }
                        });
                        hud = AppHelper.getProgressHud();
                        if (hud != null) {
                                hud.setOnCancelListener(cancelListener);
                        }
                } else {
                        // Shown through the shared toast before finishing, when there is no valid
                        // cid.
                        String msg = "打开失败，请稍后重试";
                        if (AppHelper.getToast() == null) {
                                AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) msg, 0));
                        } else {
                                Toast currentToast = AppHelper.getToast();
                                if (currentToast != null) {
                                        currentToast.setText((CharSequence) msg);
                                }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                                toast.show();
                        }

                        finish();
                }

        }


        /**
         * Switches the selected tab: it restyles the old and new tab views, restores the tab's
         * page and load-more state on its request, and either shows the cached rows or starts a
         * fresh load when the cache is empty.
         */
        private final void selectTab(TextView tab, int type) {
                // Tapping the tab already selected changes nothing and sends no request.
                if (!Intrinsics.areEqual(tab, this.currentTab)) {
                        tab.setTextColor(ContextCompat.getColor(this, R.color.black));
                        // Throws if the border drawable cannot be resolved.
                        Drawable border = ContextCompat.getDrawable(this, R.drawable.bottom_border_black);
                        Intrinsics.checkExpressionValueIsNotNull(border, "ContextCompat.getDrawable(this, resId)");
                        tab.setBackground(border);
                        // The previous tab is read before currentTab is reassigned, so its colour
                        // and border can be reset.
                        TextView previous = this.currentTab;
                        if (previous != null) {
                                previous.setTextColor(ContextCompat.getColor(this, R.color.gray));
                        }

                        previous = this.currentTab;
                        if (previous != null) {
                                previous.setBackground((Drawable) null);
                        }

                        // currentTab and currentType must both be set before any response arrives,
                        // because the listeners file rows by currentType.
                        this.currentTab = tab;
                        this.currentType = type;
                        boolean refreshing = false;
                        // restore the tab's cached list, or load it when nothing is cached yet
                        switch (this.currentType) {
                                case 1:
                                        // setType picks which list the shared request fetches, and
                                        // setPage restores the last page loaded for this tab so
                                        // the next load-more continues from there.
                                        this.questionsRequest.setType("1").setPage(this.askPage);
                                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.findViewCached(R.id.qa_my_refresh);
                                        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                                        refreshLayout.setEnableLoadmore(this.askHasMore);
                                        // An empty cache means this tab has never loaded rows;
                                        // items is left as it is here and is replaced when a
                                        // page-1 response clears it.
                                        if (this.askList.size() == 0) {
                                                refreshing = true;
                                                break;
                                        }
                                        // A non-empty cache replaces items wholesale; for example,
                                        // returning to tab 1 after loading two pages shows all 20
                                        // cached rows and no request is sent.
                                        this.items.clear();
                                        this.items.addAll((Collection) this.askList);
                                        break;
                                case 2:
                                        this.questionsRequest.setType("2").setPage(this.replyPage);
                                        refreshLayout = (SmartRefreshLayout) this.findViewCached(R.id.qa_my_refresh);
                                        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                                        refreshLayout.setEnableLoadmore(this.replyHasMore);
                                        if (this.replyList.size() == 0) {
                                                refreshing = true;
                                                break;
                                        }
                                        this.items.clear();
                                        this.items.addAll((Collection) this.replyList);
                                        break;
                                case 3:
                                        // favRequest takes no type; only its page is restored.
                                        this.favRequest.setPage(this.favPage);
                                        refreshLayout = (SmartRefreshLayout) this.findViewCached(R.id.qa_my_refresh);
                                        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "qa_my_refresh");
                                        refreshLayout.setEnableLoadmore(this.favHasMore);
                                        if (this.favList.size() == 0) {
                                                refreshing = true;
                                                break;
                                        }
                                        this.items.clear();
                                        this.items.addAll((Collection) this.favList);
                                        break;
                        }

                        // The refreshing path shows the loading HUD and calls resetPage on the
                        // request for the new tab, while the cached path just redraws.
                        if (refreshing) {
                                String loading = getString(R.string.loading);
                                Intrinsics.checkExpressionValueIsNotNull(loading, "getString(R.string.loading)");
                                ProgressHudBuilder hud = AppHelper.getProgressHud();
                                if (hud != null) {
                                        hud.dismiss2();
                                }

                                // This HUD has no cancel listener, unlike the one in onCreate; the
                                // list listeners dismiss it when a response arrives.
                                AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loading).setCancelable(true).show2());
                                if (this.currentType == 3) {
                                        this.favRequest.resetPage();
                                } else {
                                        this.questionsRequest.resetPage();
                                }
                        } else if (!refreshing) {
                                // Redraws from the cache already copied into items.
                                QuestionMyActivity.QuestionAdapter currentAdapter = this.adapter;
                                if (currentAdapter != null) {
                                        currentAdapter.notifyDataSetChanged();
                                }
                        }


                }
        }


        /**
         * Picks a message according to which of the seven badge icons was tapped, comparing v with
         * each cached view through equals, then shows it through the shared toast. A view matching
         * none of them leaves the initial text.
         */
        public final void onIconClick(View v) {
                // Throws if v is null.
                Intrinsics.checkParameterIsNotNull(v, "");
                String text = "";
                if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_1))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_2))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_3))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_4))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_5))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_6))) {
                        text = "";
                } else if (Intrinsics.areEqual(v, (ImageView) findViewCached(R.id.qa_my_cert_7))) {
                        text = "";
                }

                // The shared toast is created on first use and otherwise gets new text, then
                // shown.
                String msg = text;
                if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.Companion.app(), (CharSequence) msg, 0));
                } else {
                        Toast currentToast = AppHelper.getToast();
                        if (currentToast != null) {
                                currentToast.setText((CharSequence) msg);
                        }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                        toast.show();
                }

        }

        /**
         * Empties the adapter list and the three tab caches when the activity is destroyed.
         */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                this.items.clear();
                this.askList.clear();
                this.replyList.clear();
                this.favList.clear();
        }

        /**
         * Lazily builds the cache map and returns the view for an id, looking it up with
         * findViewById only on a miss. A null result is stored too but still counts as a miss, so
         * an id absent from the layout is looked up again on every call.
         */
        @Override
        public View findViewCached(int id) {
                if (this.viewCache == null) {
                        this.viewCache = new HashMap();
                }

                View view = (View) this.viewCache.get(id);
                if (view == null) {
                        view = findViewById(id);
                        this.viewCache.put(id, view);
                }
                return view;
        }

        /**
         * Holds no members; its only job is to back the static Companion field.
         */
        public static final class Companion {
                private Companion() {

                }

                /**
                 * Delegates to the private constructor; the marker argument is ignored.
                 */
                public Companion(DefaultConstructorMarker constructorMarker) {
                        this();
                }
        }

        /**
         * Adapter for the cell_questions layout over the activity's items. Each row shows the
         * title and the best answer in the second cell layout, while the first layout and the
         * answer-count label stay hidden.
         */
        public final class QuestionAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

                /**
                 * Fills one row; a null holder or null item leaves the view unchanged.
                 */
                protected void convertItem(com.chad.library.adapter.base.BaseViewHolder holder, QuestionsReqManager.QuestionsModel.QuestionItem item) {
                        // The holder's convertView is read directly and used to find the cell's
                        // child views.
                        View convertView = holder != null ? holder.convertView : null;
                        if (convertView != null) {
                                if (item != null) {
                                        // Each cell has two alternative layouts; this adapter
                                        // always shows layout 2 and hides layout 1, so recycled
                                        // rows never keep the other form.
                                        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.cell_qa_layout_2);
                                        Intrinsics.checkExpressionValueIsNotNull(layout, "convertView.cell_qa_layout_2");
                                        layout.setVisibility(View.VISIBLE);
                                        layout = (RelativeLayout) convertView.findViewById(R.id.cell_qa_layout_1);
                                        Intrinsics.checkExpressionValueIsNotNull(layout, "convertView.cell_qa_layout_1");
                                        layout.setVisibility(View.GONE);
                                        TextView titleView = (TextView) convertView.findViewById(R.id.cell_qa_title2);
                                        Intrinsics.checkExpressionValueIsNotNull(titleView, "convertView.cell_qa_title2");
                                        titleView.setText((CharSequence) item.getTitle());
                                        TextView answerView = (TextView) convertView.findViewById(R.id.cell_qa_answer2);
                                        Intrinsics.checkExpressionValueIsNotNull(answerView, "convertView.cell_qa_answer2");
                                        // A null or zero-length best answer shows a fixed
                                        // placeholder text instead; otherwise the answer text
                                        // itself is shown.
                                        Object bestAnswer = item.getBestAnswer();
                                        boolean noBestAnswer = bestAnswer == null ?
                                                true :
                                                (((CharSequence) bestAnswer).length() == 0);

                                        answerView.setText((CharSequence) (noBestAnswer ? "暂无最佳答案" : item.getBestAnswer()));
                                        TextView answersView = (TextView) convertView.findViewById(R.id.cell_qa_answers2);
                                        Intrinsics.checkExpressionValueIsNotNull(answersView, "convertView.cell_qa_answers2");
                                        // The answer-count label is hidden in this list.
                                        answersView.setVisibility(View.GONE);
                                }

                        }
                }

                /**
                 * Passes cell_questions and the given list to the base adapter, then throws if the
                 * list was null.
                 */
                public QuestionAdapter(List<? extends QuestionsReqManager.QuestionsModel.QuestionItem> dataSource) {
                        super(R.layout.cell_questions, (List<QuestionsReqManager.QuestionsModel.QuestionItem>) dataSource);
                        Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
                }

                /**
                 * The base adapter hands rows over as Object; they are cast to QuestionItem and
                 * passed to convertItem.
                 */
                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                        convertItem(holder, (QuestionsReqManager.QuestionsModel.QuestionItem) item);
                }
        }
}
