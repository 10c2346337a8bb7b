/*
 * Lets the signed-in user activate a club by entering an invite code. Tapping the join text first
 * checks that the field is not empty. It then sends the current user's id, session id and the code
 * through the InviteApi held in clubRequest. The listener treats error code 201 as success: it
 * posts the string event action.club.activate on the default EventBus, opens ClubHomeActivity and
 * closes this screen. Any other code, or a failed request, is reported through the shared Toast
 * kept by AppHelper.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.InviteApi;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

/**
 * 激活俱乐部
 */
@Metadata
public final class ActivateClubActivity
        extends BackNavigationActivity {
    /**
     * Lazily created id-to-view map used by findCachedViewById.
     */
    private HashMap viewCache;


    /**
     * Built during construction with this activity as Context; a single instance serves every tap
     * on the join text.
     */
    private final InviteApi clubRequest = new InviteApi((Context)this, (RequestListener)(new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager){
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            IResponseModel model = requestManager.getResponseModel();
            // A successful request without a response model throws NullPointerException through
            // Intrinsics.throwNpe.
            if (model == null)
                Intrinsics.throwNpe();
            // Only 201 counts as an activated club here; every other code falls through to showing
            // the server message.
            if (model.getErrCode() == 201) {
                // Posted as a plain String event on the default EventBus before this screen
                // finishes.
                EventBus.getDefault().post("action.club.activate");
                startActivity(new Intent(ActivateClubActivity.this.getApplicationContext(), ClubHomeActivity.class));
                // Closes the code entry screen, so Back from the club home does not return to it.
                finish();
            } else {
                String message = model.getMessage();
                // String.valueOf turns a null message into the text null rather than failing.
                String ASDFGHJK = String.valueOf(message);
                // The shared Toast is created once from the application context with duration 0,
                // the short length, and is then reused by replacing its text.
                if (AppHelper.getToast() == null) {
                    FBApplication ret = FBApplication.Companion.getInstance();
                    if (ret == null)
                        Intrinsics.throwNpe();
                    AppHelper.setToast(Toast.makeText((Context)ret, ASDFGHJK, 0));
                } else {
                    Toast currentToast = AppHelper.getToast();
                    if (currentToast != null) {
                        currentToast.setText(ASDFGHJK);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null)
                    toast.show();
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            FBApplication application = FBApplication.Companion.getInstance();
            if (application == null)
                Intrinsics.throwNpe();
            // A failed request shows the generic re_error string.
            String ASDFGHJK = application.getString(R.string.re_error);
            Intrinsics.checkExpressionValueIsNotNull(ASDFGHJK, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                FBApplication toastContext = FBApplication.Companion.getInstance();
                if (toastContext == null)
                    Intrinsics.throwNpe();
                AppHelper.setToast(Toast.makeText((Context)toastContext, ASDFGHJK, 0));
            } else {
                Toast currentToast = AppHelper.getToast();
                if (currentToast != null) {
                    currentToast.setText(ASDFGHJK);
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null)
                toast.show();
        }
    }));

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        TextView joinText = (TextView)this.findCachedViewById(R.id.tv_join);
        joinText.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText et_code = (EditText) ActivateClubActivity.this.findCachedViewById(R.id.et_code);
                Intrinsics.checkExpressionValueIsNotNull(et_code, "et_code");
                // Only an empty field is rejected; text made only of spaces passes this check and
                // is sent as typed.
                if (TextUtils.isEmpty((CharSequence) et_code.getText().toString())) {
                    FBApplication application = FBApplication.Companion.getInstance();
                    if (application == null) {
                        Intrinsics.throwNpe();
                    }
                    String ASDFGHJK = application.getString(R.string.please_input_invite_code);
                    Intrinsics.checkExpressionValueIsNotNull(ASDFGHJK, "app().getString(msgID)");
                    if (AppHelper.getToast() == null) {
                        FBApplication toastContext = FBApplication.Companion.getInstance();
                        if (toastContext == null) {
                            Intrinsics.throwNpe();
                        }
                        AppHelper.setToast(Toast.makeText((Context) toastContext, ASDFGHJK, 0));
                    } else {
                        Toast currentToast = AppHelper.getToast();
                        if (currentToast != null) {
                            currentToast.setText(ASDFGHJK);
                        }
                    }

                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }

                } else {
                    InviteApi request = ActivateClubActivity.this.getClubRequest();
                    // A user must be logged in: a null user throws NullPointerException through
                    // Intrinsics.throwNpe before any request is sent.
                    User user = UserManager.Companion.getInstance().getUser();
                    if (user == null) {
                        Intrinsics.throwNpe();
                    }
                    String userId = user.getUserId();
                    // The user is fetched a second time for the session id; both values come from
                    // UserManager's current user.
                    User sessionUser = UserManager.Companion.getInstance().getUser();
                    if (sessionUser == null) {
                        Intrinsics.throwNpe();
                    }
                    String sessionId = sessionUser.getSessionId();
                    // Reads the code fresh from the field and starts the request; the result
                    // arrives in clubRequest's listener.
                    request.setInviteParams(userId, sessionId, ((EditText)ActivateClubActivity.this.findCachedViewById(R.id.et_code)).getText().toString()).execute();
                }
            }
        }));
    }

    public final InviteApi getClubRequest() {
        return clubRequest;
    }

    @Override
    public String getNavigationTitle() {
        return "激活club";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate_club;
    }

    @Override
    public View getHeaderView() {
        // This screen has no header view.
        return null;
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        // The first lookup of an id calls findViewById and stores the view; a stored null counts
        // as a miss and is looked up again.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
