/*
 * Lets the user pick labels for one entry of a user profile and hands the edited profile back to
 * the caller. A caller starts the screen through the companion with the profile, a selection limit
 * and an origin type. On load the activity shows the profile's existing values as chosen, shows a
 * loading HUD and fetches all available labels. It marks as chosen every fetched label whose name
 * matches an existing value. Two flow layouts mirror the state: the upper one shows every fetched
 * label coloured by its choose flag, the lower one shows the chosen subset, and every tap goes
 * through updateChosenLabels, which rebuilds the chosen list from labels and redraws both.
 * Pressing back writes the chosen labels into the profile's fourth flyInfo entry and returns the
 * profile as the activity result.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.FlyInfoSelectRequest;
import com.zaltaria.flightbible.network.model.LabelModle;
import com.zaltaria.flightbible.network.model.UserInfoModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.XCFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Label picker screen; once the server response arrives, the choose flags on the entries of labels
 * are the single source of selection state, and the static keys name the intent extras it reads.
 */
@Metadata
public final class ChooseLabelActivity extends BackNavigationActivity {

    /**
     * Holds the launch helper; it is created in the static initializer.
     */
    public static final Companion Companion;

    /**
     * Extra key for the origin type, which is read with a default of 0 and sent to the server.
     */
    private static String originTypeKey;

    /**
     * Extra key for the selection limit; when the extra is absent the limit falls back to
     * Integer.MAX_VALUE, so selection is effectively unbounded.
     */
    private static String maxKey;

    private static final String curKey = "param_cur";

    /**
     * Entry point for starting the screen; its key getters read the outer class's static fields,
     * so the keys used to write the extras are the same ones the activity reads.
     */
    @Metadata
    public static final class Companion {
        private Companion() {
        }

        /**
         * Constructor taking a marker argument, called by the static initializer with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getOriginTypeKeyValue() {
            return ChooseLabelActivity.getOriginTypeKey();
        }

        public final String getMaxKeyValue() {
            return ChooseLabelActivity.getMaxKey();
        }

        /**
         * Starts the picker for a result. The profile travels as a Serializable under the key
         * modle, which viewDidLoad and onBackPressed read back, and max and originType travel
         * under the static keys. Only the activity argument is null-checked; a null dataBean is
         * still put into the bundle and makes viewDidLoad throw.
         */
        public final void startChooseLabel(Activity activity, UserInfoModle.DataBean dataBean, int max, int originType, int requestCode) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("modle", (Serializable) dataBean);
            Intent intent = new Intent((Context) activity, ChooseLabelActivity.class);
            intent.putExtra(getOriginTypeKeyValue(), originType);
            intent.putExtra(getMaxKeyValue(), max);
            intent.putExtras(bundle);
            // The caller receives the outcome in onActivityResult under requestCode; onBackPressed
            // decides whether a result is set.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Read once in the constructor from the current user; both ids stay null when UserManager has
     * no user, and are passed to the request as they are.
     */
    private String userId;
    private String sessionId;
    private int originType;

    /**
     * Every label returned by the server, each carrying a choose flag; null until the first
     * successful response, and until then drawLabels draws nothing and chip taps in the lower
     * layout do nothing.
     */
    private ArrayList<LabelModle.DataBean> labels;
    /**
     * Labels shown in the lower layout; seeded in viewDidLoad from the profile's existing values,
     * later rebuilt from labels by updateChosenLabels, and written back into the profile on back.
     */
    private List<LabelModle.DataBean> chosenLabels = new ArrayList();
    /**
     * Value list of the profile's flyInfo entry at index 3, used both to seed chosenLabels and to
     * preselect fetched labels by name.
     */
    private List<UserInfoModle.DataBean.FlyInfoBean.ValueBean> flyInfoValues;
    private UserInfoModle.DataBean dataBean;
    /**
     * Map from view id to View for findViewCached, created on first use.
     */
    private HashMap viewCache;
    /**
     * One request object for the label fetch; its listener is bound to this activity.
     */
    private final FlyInfoSelectRequest flyInfoRequest;

    /**
     * Captures the user's ids and wires the fetch listener. The request is only executed in
     * viewDidLoad after flyInfoValues has been set, so the listener sees that list already
     * assigned.
     */
    public ChooseLabelActivity() {
        // UserManager is asked once per field; a null user leaves the matching field null.
        User user = UserManager.Companion.getInstance().getUser();
        this.userId = user != null ? user.getUserId() : null;
        user = UserManager.Companion.getInstance().getUser();
        this.sessionId = user != null ? user.getSessionId() : null;
        this.flyInfoRequest = new FlyInfoSelectRequest((android.content.Context) this, (RequestListener) new RequestListener() {
            // Closes the loading HUD first, then merges the response with the profile's existing
            // values before drawing.
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                hideProgress();
                // The request passed in is cast back to FlyInfoSelectRequest to read its parsed
                // response.
                LabelModle modle = ((FlyInfoSelectRequest) requestManager).getResponseModel();
                // A response without data is routed to onFailure, which only closes the HUD again.
                if ((modle != null ? modle.getData() : null) != null) {
                    ArrayList<LabelModle.DataBean> data = (ArrayList) modle.getData();
                    List list = flyInfoValues;
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }
                    // Nested name match: every fetched label whose valueName equals some existing
                    // value's name gets choose set. For example, with existing values A and C and
                    // fetched labels A, B, C, the flags become true, false, true. A null existing
                    // name throws.
                    int valueCount = list.size();
                    for (int valueIndex = 0; valueIndex < valueCount; valueIndex++) {
                        if (data == null) {
                            Intrinsics.throwNpe();
                        }
                        int labelCount = data.size();
                        for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
                            List list1 = flyInfoValues;
                            if (list1 == null) {
                                Intrinsics.throwNpe();
                            }
                            String valueName = ((UserInfoModle.DataBean.FlyInfoBean.ValueBean) list1.get(valueIndex)).getValueName();
                            if (valueName == null) {
                                Intrinsics.throwNpe();
                            }
                            // labels the user already has come back preselected
                            if (valueName.equals(data.get(labelIndex).getValueName())) {
                                data.get(labelIndex).setChoose(true);
                            }
                        }
                    }
                    // labels becomes the response's own list with its flags, and only the upper
                    // layout is redrawn; chosenLabels keeps the seeded copies until the first tap
                    // calls updateChosenLabels.
                    labels = data;
                    drawLabels();
                } else {
                    onFailure(requestManager);
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                hideProgress();
            }
        });
    }

    /**
     * Reads the launch extras, starts the fetch and fills the lower layout with the profile's
     * current values straight away, without waiting for the response.
     */
    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // Missing extra gives origin type 0; the value is later sent as its decimal string.
        this.originType = getIntent().getIntExtra(originTypeKey, 0);
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        // getExtras() is used without a null check, so an intent with no extras at all throws
        // here.
        this.dataBean = (UserInfoModle.DataBean) intent.getExtras().getSerializable("modle");
        UserInfoModle.DataBean dataBean = this.dataBean;
        if (dataBean == null) {
            Intrinsics.throwNpe();
        }
        List flyInfo = dataBean.getFlyInfo();
        if (flyInfo == null) {
            Intrinsics.throwNpe();
        }
        // Index 3 is fixed: the profile must carry at least four flyInfo entries or get throws
        // IndexOutOfBoundsException, and a null value list makes the seeding loop below throw.
        this.flyInfoValues = ((UserInfoModle.DataBean.FlyInfoBean) flyInfo.get(3)).getValue();
        String string = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.loading)");
        // Any HUD already stored in AppHelper is dismissed before the new cancelable loading HUD
        // replaces it there, so hideProgress later closes this one.
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(string).setCancelable(true).show2());
        // Sends user id, session id and origin type; the response lands in the listener set up in
        // the constructor.
        this.flyInfoRequest.setFlyInfoIds(this.userId, this.sessionId, String.valueOf(this.originType)).execute();
        List<UserInfoModle.DataBean.FlyInfoBean.ValueBean> list = this.flyInfoValues;
        if (list == null) {
            Intrinsics.throwNpe();
        }
        int size = list.size();
        // Copies each existing value into a new label with only name and id set; these copies are
        // only displayed, and the first updateChosenLabels call replaces them with entries from
        // labels.
        for (int i = 0; i < size; i++) {
            LabelModle.DataBean label = new LabelModle.DataBean();
            List<UserInfoModle.DataBean.FlyInfoBean.ValueBean> list2 = this.flyInfoValues;
            if (list2 == null) {
                Intrinsics.throwNpe();
            }
            label.setValueName(list2.get(i).getValueName());
            List<UserInfoModle.DataBean.FlyInfoBean.ValueBean> list3 = this.flyInfoValues;
            if (list3 == null) {
                Intrinsics.throwNpe();
            }
            label.setFlyInfoValueId(list3.get(i).getFlyInfoValueId());
            List<LabelModle.DataBean> chosen = this.chosenLabels;
            if (chosen == null) {
                Intrinsics.throwNpe();
            }
            chosen.add(label);
        }
        // Draws the seeded values; the upper layout is drawn by the response listener.
        drawChosenLabels();
    }


    /**
     * Rebuilds the upper layout from labels. Every chip gets a fresh TextView and click listener,
     * and all chips share one margin object with 15 pixels on each side.
     */
    private final void drawLabels() {
        ((XCFlowLayout) findViewCached(R.id.flowlayout)).removeAllViews();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        layoutParams.leftMargin = 15;
        layoutParams.rightMargin = 15;
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin = 15;
        // With labels null or empty, the layout is just left cleared.
        if (this.labels != null) {
            ArrayList arrayList = this.labels;
            if (arrayList == null) {
                Intrinsics.throwNpe();
            }
            if (arrayList.size() > 0) {
                ArrayList labelList = this.labels;
                if (labelList == null) {
                    Intrinsics.throwNpe();
                }
                int size = labelList.size();
                for (int i1 = 0; i1 < size; i1++) {
                    TextView textView = new TextView(this);
                    labelList = this.labels;
                    if (labelList == null) {
                        Intrinsics.throwNpe();
                    }
                    textView.setText(((LabelModle.DataBean) labelList.get(i1)).getValueName());
                    // The application singleton supplies the resources; it is fetched again before
                    // each use, and each fetch throws if the instance is null.
                    FBApplication companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    Resources resources = companion.getResources();
                    Intrinsics.checkExpressionValueIsNotNull((Object) resources, "app().resources");
                    // Text size is computed from scaledDensity plus 0.5 and passed to setTextSize,
                    // which reads it as sp; with scaledDensity 2 the value passed is 10.5.
                    textView.setTextSize((5 * resources.getDisplayMetrics().scaledDensity) + 0.5f);
                    textView.setSingleLine(true);
                    textView.setMaxEms(15);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    // Padding scales 7 horizontally and 5 vertically by density, rounding by
                    // adding 0.5 and truncating; at density 3 that gives 21 and 15 pixels.
                    int paddingLeft = (int) (companion.getResources().getDisplayMetrics().density * 7 + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    int paddingTop = (int) (5 * companion.getResources().getDisplayMetrics().density + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    int paddingRight = (int) (7 * companion.getResources().getDisplayMetrics().density + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    textView.setPadding(paddingLeft, paddingTop, paddingRight, (int) (5 * companion.getResources().getDisplayMetrics().density + 0.5f));
                    textView.setTextColor(ContextCompat.getColor(this, R.color.default_textcolor));
                    labelList = this.labels;
                    if (labelList == null) {
                        Intrinsics.throwNpe();
                    }
                    // Orange marks a chosen label and gray an unchosen one; colour is the only
                    // sign of the choose flag in this layout.
                    if (((LabelModle.DataBean) labelList.get(i1)).getChoose()) {
                        textView.setBackgroundResource(R.drawable.corner_5dp_orange);
                    } else {
                        textView.setBackgroundResource(R.drawable.corner_5dp_gray);
                    }
                    ((XCFlowLayout) findViewCached(R.id.flowlayout)).addView((View) textView, (android.view.ViewGroup.LayoutParams) layoutParams);
                    // The index is captured per chip and read when the chip or its dialog is used;
                    // every removal ends in updateChosenLabels, which redraws and captures fresh
                    // indices.
                    final int i = i1;
                    textView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Tapping a chosen label unselects or deletes it; tapping an unchosen
                            // one selects it if the limit allows.
                            ArrayList arrayList = labels;
                            if (arrayList == null) {
                                Intrinsics.throwNpe();
                            }
                            if (((LabelModle.DataBean) arrayList.get(i)).getChoose()) {
                                arrayList = labels;
                                if (arrayList == null) {
                                    Intrinsics.throwNpe();
                                }
                                // labels with a value id but no owner uid are only deselected,
                                // any other label is removed after confirmation
                                boolean deselectOnly = false;
                                // A value id of 0 means the label is never deselect-only, whatever
                                // its uid.
                                if (((LabelModle.DataBean) arrayList.get(i)).getFlyInfoValueId() != 0) {
                                    arrayList = labels;
                                    if (arrayList == null) {
                                        Intrinsics.throwNpe();
                                    }
                                    deselectOnly = ((LabelModle.DataBean) arrayList.get(i)).getUid() == 0;
                                }
                                if (deselectOnly) {
                                    arrayList = labels;
                                    if (arrayList == null) {
                                        Intrinsics.throwNpe();
                                    }
                                    ((LabelModle.DataBean) arrayList.get(i)).setChoose(false);
                                } else {
                                    // Builds a confirm and cancel dialog in the tab title colour;
                                    // only the positive button has a callback, so cancelling
                                    // leaves the label in place and still chosen.
                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(ChooseLabelActivity.this).positiveColor(ContextCompat.getColor(ChooseLabelActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor(ChooseLabelActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
                                    Intrinsics.checkExpressionValueIsNotNull((Object) builder, "MaterialDialog.Builder(t\u2026tiveText(R.string.cancel)");
                                    // The dialog asks the user to confirm deleting this custom
                                    // label.
                                    builder.content("确定删除此自定义标签？").positiveText("确定").onPositive((MaterialDialog.SingleButtonCallback) new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                                            Intrinsics.checkParameterIsNotNull(which, "<anonymous parameter 1>");
                                            ArrayList list = labels;
                                            if (list == null) {
                                                Intrinsics.throwNpe();
                                            }
                                            // Removes by the captured index, then rebuilds
                                            // chosenLabels and redraws.
                                            list.remove(i);
                                            updateChosenLabels();
                                        }
                                    }).show();
                                }
                                // Runs as soon as show() returns, so both layouts are redrawn
                                // while the dialog is still open; for a deselect-only label this
                                // is the redraw that shows the cleared flag.
                                updateChosenLabels();
                            } else {
                                arrayList = labels;
                                if (arrayList == null) {
                                    Intrinsics.throwNpe();
                                }
                                // Counts the labels chosen across the whole list to enforce the
                                // limit.
                                int chosenCount = 0;
                                for (Object label : arrayList) {
                                    if (((LabelModle.DataBean) label).getChoose()) {
                                        chosenCount++;
                                    }
                                }
                                // A tap beyond the limit is ignored without feedback: with max 3
                                // and three labels chosen, the next tap on an unchosen label
                                // returns here and nothing is redrawn. The limit extra is read
                                // again on every tap.
                                if (chosenCount >= getIntent().getIntExtra(maxKey, Integer.MAX_VALUE)) {
                                    return;
                                }
                                ((LabelModle.DataBean) arrayList.get(i)).setChoose(true);
                                // The rebuild places the new label at its position in labels, not
                                // at the end of the lower layout.
                                updateChosenLabels();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the lower layout from chosenLabels with smaller chips: 10-pixel margins shared by
     * all chips, every chip orange, and text size and padding scaled as in drawLabels.
     */
    private final void drawChosenLabels() {
        ((XCFlowLayout) findViewCached(R.id.choose_flowlayout)).removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        if (this.chosenLabels != null) {
            List list = this.chosenLabels;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            if (list.size() > 0) {
                list = this.chosenLabels;
                if (list == null) {
                    Intrinsics.throwNpe();
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Final so its click listener can read the chip's current text.
                    final TextView textView = new TextView(this);
                    list = this.chosenLabels;
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }
                    textView.setText(((LabelModle.DataBean) list.get(i)).getValueName());
                    textView.setSingleLine(true);
                    FBApplication companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    Resources resources = companion.getResources();
                    Intrinsics.checkExpressionValueIsNotNull((Object) resources, "app().resources");
                    // With scaledDensity 2 the value passed is 6.5.
                    textView.setTextSize(((3 * resources.getDisplayMetrics().scaledDensity) + 0.5f));
                    textView.setMaxEms(15);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    // All four sides use 5 scaled by density; at density 3 that is 15 pixels.
                    int paddingLeft = (int) (companion.getResources().getDisplayMetrics().density * 5 + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    int paddingTop = (int) (companion.getResources().getDisplayMetrics().density * 5 + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    int paddingRight = (int) (companion.getResources().getDisplayMetrics().density * 5 + 0.5f);
                    companion = FBApplication.companion.getInstance();
                    if (companion == null) {
                        Intrinsics.throwNpe();
                    }
                    textView.setPadding(paddingLeft, paddingTop, paddingRight, (int) (5 * companion.getResources().getDisplayMetrics().density + 0.5f));
                    textView.setTextColor(ContextCompat.getColor(this, R.color.default_textcolor));
                    textView.setBackgroundResource(R.drawable.corner_5dp_orange);
                    ((XCFlowLayout) findViewCached(R.id.choose_flowlayout)).addView((View) textView, (android.view.ViewGroup.LayoutParams) layoutParams);
                    textView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // A tap before labels is loaded does nothing, because the lookup
                            // below walks it. A chip maps back to its label by
                            // displayed text, so every label with the same name is handled.
                            ArrayList arrayList = labels;
                            if (arrayList == null) {
                                return;
                            }
                            int size = arrayList.size();
                            // size is fixed before the loop, and removal only happens later in a
                            // dialog callback, so the loop stays within the list while it runs.
                            for (int i = 0; i < size; i++) {
                                String text = textView.getText().toString();
                                arrayList = labels;
                                if (arrayList == null) {
                                    Intrinsics.throwNpe();
                                }
                                if (Intrinsics.areEqual((Object) text, (Object) ((LabelModle.DataBean) arrayList.get(i)).getValueName())) {
                                    arrayList = labels;
                                    if (arrayList == null) {
                                        Intrinsics.throwNpe();
                                    }
                                    // Same rule as the upper layout: a label with a value id and
                                    // uid 0 is just unselected, and continue skips the dialog for
                                    // it.
                                    if (((LabelModle.DataBean) arrayList.get(i)).getFlyInfoValueId() != 0) {
                                        arrayList = labels;
                                        if (arrayList == null) {
                                            Intrinsics.throwNpe();
                                        }
                                        if (((LabelModle.DataBean) arrayList.get(i)).getUid() == 0) {
                                            arrayList = labels;
                                            if (arrayList == null) {
                                                Intrinsics.throwNpe();
                                            }
                                            ((LabelModle.DataBean) arrayList.get(i)).setChoose(false);
                                            continue;
                                        }
                                    }
                                    // Every other name match gets its own confirm dialog, so two
                                    // deletable labels sharing the chip's name open two dialogs.
                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(ChooseLabelActivity.this).positiveColor(ContextCompat.getColor(ChooseLabelActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor(ChooseLabelActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
                                    Intrinsics.checkExpressionValueIsNotNull((Object) builder, "MaterialDialog.Builder(t\u2026tiveText(R.string.cancel)");
                                    // Captures the entry for the dialog callback, so the callback
                                    // removes that entry wherever it sits in labels when it
                                    // runs.
                                    final Object entry = arrayList.get(i);
                                    builder.content("确定删除此自定义标签？").positiveText("确定").onPositive((MaterialDialog.SingleButtonCallback) new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                                            Intrinsics.checkParameterIsNotNull(which, "<anonymous parameter 1>");
                                            ArrayList list = labels;
                                            if (list == null) {
                                                Intrinsics.throwNpe();
                                            }
                                            // ArrayList.remove(Object) drops the first element
                                            // equal to the captured entry, then the layouts are
                                            // rebuilt.
                                            list.remove(entry);
                                            updateChosenLabels();
                                        }
                                    }).show();
                                }
                            }
                            // Redraws at once, so deselect-only matches leave the lower layout
                            // immediately while deletable ones stay until their dialog is
                            // confirmed.
                            updateChosenLabels();
                        }
                    });
                }
            }
        }
    }

    /**
     * Makes chosenLabels match the choose flags in labels and redraws both layouts; after seeding,
     * this is the only place chosenLabels is rebuilt. labels must be non-null here or it throws;
     * its callers are chips drawn from labels, dialog callbacks opened from those chips, and
     * lower-layout chip taps, which return early while labels is null.
     */
    private final void updateChosenLabels() {
        if (this.chosenLabels != null) {
            List list = this.chosenLabels;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            // Clearing and refilling keeps the order of labels, so deselected labels drop out and
            // newly chosen ones appear at their position in labels.
            list.clear();
            ArrayList arrayList = this.labels;
            if (arrayList == null) {
                Intrinsics.throwNpe();
            }
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                arrayList = this.labels;
                if (arrayList == null) {
                    Intrinsics.throwNpe();
                }
                if (((LabelModle.DataBean) arrayList.get(i)).getChoose()) {
                    list = this.chosenLabels;
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }
                    arrayList = this.labels;
                    if (arrayList == null) {
                        Intrinsics.throwNpe();
                    }
                    Object obj = arrayList.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(obj, "sList!![i]");
                    list.add(obj);
                }
            }
            // Both layouts are redrawn because a flag change alters chip colour above and
            // membership below.
            drawLabels();
            drawChosenLabels();
        }
    }

    /**
     * Commits the selection. When the profile's fourth flyInfo entry has a value list, that list
     * is replaced by one ValueBean per chosen label carrying name and id, and the profile is
     * returned under modle with result code -1, which is Activity.RESULT_OK. When it has none, no
     * result is set and the caller receives RESULT_CANCELED. The screen finishes either way.
     */
    @Override
    public void onBackPressed() {
        UserInfoModle.DataBean dataBean = this.dataBean;
        if (dataBean == null) {
            Intrinsics.throwNpe();
        }
        List flyInfo = dataBean.getFlyInfo();
        if (flyInfo == null) {
            Intrinsics.throwNpe();
        }
        if (((UserInfoModle.DataBean.FlyInfoBean) flyInfo.get(3)).getValue() != null) {
            dataBean = this.dataBean;
            if (dataBean == null) {
                Intrinsics.throwNpe();
            }
            flyInfo = dataBean.getFlyInfo();
            if (flyInfo == null) {
                Intrinsics.throwNpe();
            }
            // The existing list is cleared in place and refilled in the order of chosenLabels;
            // with nothing chosen the caller gets an empty list.
            List value = ((UserInfoModle.DataBean.FlyInfoBean) flyInfo.get(3)).getValue();
            if (value == null) {
                Intrinsics.throwNpe();
            }
            value.clear();
            List list = this.chosenLabels;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                UserInfoModle.DataBean.FlyInfoBean.ValueBean valueBean = new UserInfoModle.DataBean.FlyInfoBean.ValueBean();
                list = this.chosenLabels;
                if (list == null) {
                    Intrinsics.throwNpe();
                }
                valueBean.setValueName(((LabelModle.DataBean) list.get(i)).getValueName());
                list = this.chosenLabels;
                if (list == null) {
                    Intrinsics.throwNpe();
                }
                valueBean.setFlyInfoValueId(((LabelModle.DataBean) list.get(i)).getFlyInfoValueId());
                dataBean = this.dataBean;
                if (dataBean == null) {
                    Intrinsics.throwNpe();
                }
                flyInfo = dataBean.getFlyInfo();
                if (flyInfo == null) {
                    Intrinsics.throwNpe();
                }
                value = ((UserInfoModle.DataBean.FlyInfoBean) flyInfo.get(3)).getValue();
                if (value == null) {
                    Intrinsics.throwNpe();
                }
                value.add(valueBean);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("modle", (Serializable) this.dataBean);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(-1, intent);
        }
        finish();
    }

    /**
     * Dismisses whatever HUD AppHelper holds, which is the loading HUD from viewDidLoad unless
     * another screen replaced it.
     */
    private final void hideProgress() {
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }
    }

    /**
     * The base navigation screen gets an empty title here and no right-side view below.
     */
    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public View getRightView() {
        return null;
    }

    /**
     * The layout must contain the flowlayout and choose_flowlayout views that the draw methods
     * look up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_label;
    }

    /**
     * Caches findViewById by id. A null lookup result is stored too, but since get then returns
     * null, the next call looks it up again; found views are reused for the activity's lifetime.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Static accessors for the key fields, used by the companion.
     */
    public static final String getOriginTypeKey() {
        return originTypeKey;
    }

    public static final String getMaxKey() {
        return maxKey;
    }

    static {
        // Keys are assigned, the companion is created, then the keys are assigned again with the
        // same values, so after class initialisation they hold param_origin_type and param_max.
        originTypeKey = "param_origin_type";
        maxKey = "param_max";
        Companion = new Companion(null);
        originTypeKey = "param_origin_type";
        maxKey = "param_max";
    }
}
