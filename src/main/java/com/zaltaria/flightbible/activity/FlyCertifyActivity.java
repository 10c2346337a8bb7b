/*
 * Runs a three-step certification form: step one picks certify type 1 or 2, step two collects
 * licence details, school, job, phone and address, and step three takes one licence photo and
 * submits it. validateAndSubmit copies the step-two fields into the shared certifyRequest, so it
 * has to succeed before the commit button is useful. Commit uploads the photo through OssUploader,
 * and uploadCallback then adds the returned URL and executes certifyRequest. imagePath is the
 * photo state shared by the listeners: pickImageSource and onActivityResult set or clear it, and
 * refreshImagePreview redraws the preview from it. Back from step three returns to step two
 * instead of leaving.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.FlyExamIdentifyRequestManager;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.utils.PhotoHelper;
import com.zaltaria.flightbible.utils.MD5Util;
import com.zaltaria.flightbible.view.IScrollView;
import com.zaltaria.flightbible.view.RTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class FlyCertifyActivity extends BackNavigationActivity {

    public static final Companion companion = new Companion();


    @Override
    public int getLayoutId() {
        return R.layout.activity_fly_certify;
    }

    /**
     * Closes the screen right away, after a toast, when the current user has no real name;
     * otherwise it shows that name and wires every control. The listeners read certifyType and
     * imagePath when they are clicked, not when they are attached, so later changes to those
     * fields are seen.
     */
    @Override
    public void viewDidLoad(View v) {
        User currentUser = UserManager.companion.getInstance().getUser();
        String noName = null;
        CharSequence realName = (CharSequence) (currentUser != null ? currentUser.getRealName() : null);
        if (realName == null || realName.length() == 0) {
            // Shared toast pattern used throughout: one Toast kept in AppHelper is created on
            // first use with the application context, later uses only change its text, and then it
            // is shown, so repeated messages replace each other instead of stacking.
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            this.finish();
            return;
        }
        TextView nameView = (TextView) v.findViewById(R.id.fly_cert_name);
        User user = UserManager.companion.getInstance().getUser();
        nameView.setText((CharSequence) (user != null ? user.getRealName() : noName));
        ((Button) v.findViewById(R.id.fly_cert_pilot)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Type 1 keeps the licence-type and hours rows visible, and validateAndSubmit then
                // requires both of them.
                certifyType = 1;
                RelativeLayout stepOne = (RelativeLayout) v.findViewById(R.id.fly_cert_step_1);
                stepOne.setVisibility(8);
                IScrollView stepTwo = (IScrollView) v.findViewById(R.id.fly_cert_step_2);
                stepTwo.setVisibility(0);
            }
        });
        ((Button) v.findViewById(R.id.fly_cert_mechanic)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Type 2 also makes validateAndSubmit skip its licence-type and hours checks.
                certifyType = 2;
                RelativeLayout stepOne = (RelativeLayout) v.findViewById(R.id.fly_cert_step_1);
                stepOne.setVisibility(8);
                IScrollView stepTwo = (IScrollView) v.findViewById(R.id.fly_cert_step_2);
                stepTwo.setVisibility(0);
                // Mechanics have no licence type or flight hours to pick
                LinearLayout licenseParent = (LinearLayout) v.findViewById(R.id.fly_cert_l_parent);
                licenseParent.setVisibility(8);
                LinearLayout hourParent = (LinearLayout) v.findViewById(R.id.fly_cert_h_parent);
                hourParent.setVisibility(8);
            }
        });
        ((TextView) v.findViewById(R.id.fly_cert_lisence)).setOnClickListener((View.OnClickListener) new LicenseToggleListener(v));
        ((TextView) v.findViewById(R.id.fly_cert_hour)).setOnClickListener((View.OnClickListener) new HourToggleListener(v));
        ((Button) v.findViewById(R.id.fly_cert_next)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                validateAndSubmit();
            }
        });
        ((RTextView) v.findViewById(R.id.fly_cert_add_pic)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickImageSource();
            }
        });
        ((ImageView) v.findViewById(R.id.fly_cert_pic)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The preview opens only when a photo has been chosen; it gets a one-item list
                // starting at index 0.
                CharSequence path = (CharSequence) imagePath;
                if (path != null && path.length() != 0) {
                    PhotoPreviewActivity.Companion preview = PhotoPreviewActivity.Companion;
                    BaseActivity activity = (BaseActivity) FlyCertifyActivity.this;
                    String image = imagePath;
                    preview.start(activity, CollectionsKt.listOf(image), 0, 1);
                }
            }
        });
        ((Button) v.findViewById(R.id.fly_cert_commit)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CharSequence path = (CharSequence) imagePath;
                // Committing without a photo only shows a toast and stays on step three; nothing
                // is uploaded.
                if (path == null || path.length() == 0) {
                    if (AppHelper.getToast() == null) {
                        FBApplication application = FBApplication.companion.getInstance();
                        AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
                    } else {
                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText((CharSequence) "");
                        }
                    }
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }
                } else {
                    FlyCertifyActivity activity = FlyCertifyActivity.this;
                    // Any HUD left from an earlier attempt is dismissed first, so only one is on
                    // screen; the new one cannot be cancelled and stays until an upload or request
                    // callback dismisses it.
                    ProgressHudBuilder hud = AppHelper.getProgressHud();
                    if (hud != null) {
                        hud.dismiss();
                    }
                    AppHelper.setProgressHud(ProgressHudBuilder.create((Context) activity)
                            .setMessage("").setCancelable(false).show());
                    OssUploader uploader = OssUploader.companion.getInstance();
                    String image = imagePath;
                    String objectKey;
                    // A real object key is built only for a logged-in user.
                    if (!UserManager.companion.getInstance().isLoggedIn()) {
                        objectKey = "";
                    } else {
                        // Upload path built from the date, the user's login id, a timestamp and a random suffix
                        StringBuilder builder = new StringBuilder().append("img/tourtrack/")
                                .append(new SimpleDateFormat("", Locale.CHINA).format(new Date())).append('/');
                        User user = UserManager.companion.getInstance().getUser();
                        StringBuilder nameBuilder = builder.append(MD5Util.md5(user != null ? user.getLoginId() : null))
                                .append('_').append(new Date().getTime() / 1000);
                        // The suffix is always three digits, 100 to 999: Math.random() lies in
                        // [0,1), so times 900 and truncated it gives 0 to 899, then 100 is added;
                        // e.g. 0.5 gives 450 + 100 = 550.
                        double random = Math.random();
                        double range = 900;
                        objectKey = nameBuilder.append((int) (random * range) + 100).append(".jpg").toString();
                    }
                    // The upload result arrives at uploadCallback, which either sends
                    // certifyRequest or dismisses the HUD with a toast.
                    uploader.upload(image, objectKey, uploadCallback);
                }
            }
        });
    }

    /**
     * Takes a tapped licence option: its text becomes the licence field value that
     * validateAndSubmit later checks and sends, and the option row is hidden. Views that are not a
     * TextView are ignored.
     */
    public final void onLisenceClick(View v) {
        if (v instanceof TextView) {
            HorizontalScrollView licenseScroll = (HorizontalScrollView) this.findCachedView(R.id.fly_cert_ls);
            licenseScroll.setVisibility(8);
            TextView licenseView = (TextView) this.findCachedView(R.id.fly_cert_lisence);
            licenseView.setText(((TextView) v).getText());
        }
    }

    /**
     * Same as onLisenceClick for the hours options: the tapped text fills the hours field and the
     * hours row is hidden.
     */
    public final void onHourClick(View v) {
        if (v instanceof TextView) {
            HorizontalScrollView hourScroll = (HorizontalScrollView) this.findCachedView(R.id.fly_cert_hs);
            hourScroll.setVisibility(8);
            TextView hourView = (TextView) this.findCachedView(R.id.fly_cert_hour);
            hourView.setText(((TextView) v).getText());
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so each tap
     * reports only one problem. Blank means null, empty or only whitespace. On success it moves to
     * step three and fills certifyRequest; the request is not sent here but later, after the photo
     * upload.
     */
    private final void validateAndSubmit() {
        // The licence type is required only for type 1.
        if (this.certifyType == 1) {
            TextView licenseView = (TextView) this.findCachedView(R.id.fly_cert_lisence);
            CharSequence license = licenseView.getText();
            if (license == null || StringsKt.isBlank(license)) {
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.companion.getInstance();
                    AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "");
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
                return;
            }
        }
        // The licence number is required for both types.
        EditText licenseNumView = (EditText) this.findCachedView(R.id.fly_cert_l_num);
        CharSequence licenseNum = (CharSequence) licenseNumView.getText();
        if (licenseNum == null || StringsKt.isBlank(licenseNum)) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }
        // Flight hours are required only for type 1.
        if (this.certifyType == 1) {
            TextView hourView = (TextView) this.findCachedView(R.id.fly_cert_hour);
            CharSequence hours = hourView.getText();
            if (hours == null || StringsKt.isBlank(hours)) {
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.companion.getInstance();
                    AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "请选择飞行时长", 0));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText((CharSequence) "请选择飞行时长");
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
                return;
            }
        }
        EditText schoolView = (EditText) this.findCachedView(R.id.fly_cert_school);
        CharSequence school = (CharSequence) schoolView.getText();
        if (school == null || StringsKt.isBlank(school)) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }
        EditText jobView = (EditText) this.findCachedView(R.id.fly_cert_job);
        CharSequence job = (CharSequence) jobView.getText();
        if (job == null || StringsKt.isBlank(job)) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }
        EditText telView = (EditText) this.findCachedView(R.id.fly_cert_tel);
        String phone = telView.getText().toString();
        // Accepts an 11-digit mobile number above 13000000000
        boolean validPhone;
        try {
            // Long.parseLong accepts a leading sign, so "+1234567890" has length 11 but parses to
            // 1234567890 and fails the bound. "15012345678" passes, "12999999999" fails the bound,
            // and any other non-digit throws and is caught as invalid.
            validPhone = phone.length() == 11 && Long.parseLong(phone) > 13000000000L;
        } catch (Exception e) {
            validPhone = false;
        }
        if (!validPhone) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "手机号输入有误", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "手机号输入有误");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }
        EditText addressView = (EditText) this.findCachedView(R.id.fly_cert_address);
        CharSequence address = (CharSequence) addressView.getText();
        if (address == null || StringsKt.isBlank(address)) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
            return;
        }
        // The fields are read from the views again at this point. Text edited after going back to
        // step two reaches the request only when this method next succeeds. The licence-type and
        // hours texts are sent for type 2 as well, holding whatever those views show.
        IScrollView stepTwo = (IScrollView) this.findCachedView(R.id.fly_cert_step_2);
        stepTwo.setVisibility(8);
        IScrollView stepThree = (IScrollView) this.findCachedView(R.id.fly_cert_step_3);
        stepThree.setVisibility(0);
        FlyExamIdentifyRequestManager withType = this.certifyRequest.setType(String.valueOf(this.certifyType));
        TextView licenseView = (TextView) this.findCachedView(R.id.fly_cert_lisence);
        FlyExamIdentifyRequestManager withLicenseType = withType.setLicenseType(licenseView.getText().toString());
        EditText licenseNumInput = (EditText) this.findCachedView(R.id.fly_cert_l_num);
        FlyExamIdentifyRequestManager withLicenseNum = withLicenseType.setLicenseNum(licenseNumInput.getText().toString());
        TextView hourView = (TextView) this.findCachedView(R.id.fly_cert_hour);
        FlyExamIdentifyRequestManager withHours = withLicenseNum.setHours(hourView.getText().toString());
        EditText schoolInput = (EditText) this.findCachedView(R.id.fly_cert_school);
        FlyExamIdentifyRequestManager withSchool = withHours.setSchool(schoolInput.getText().toString());
        EditText jobInput = (EditText) this.findCachedView(R.id.fly_cert_job);
        FlyExamIdentifyRequestManager withJob = withSchool.setJob(jobInput.getText().toString());
        EditText telInput = (EditText) this.findCachedView(R.id.fly_cert_tel);
        FlyExamIdentifyRequestManager withPhone = withJob.setPhone(telInput.getText().toString());
        EditText addressInput = (EditText) this.findCachedView(R.id.fly_cert_address);
        withPhone.setAddress(addressInput.getText().toString());
    }

    /**
     * Needs the runtime permission at index 1 of PermissionUtils.permissions. When
     * requestRuntimePermissions returns false nothing is shown here, and a grant reported to
     * onRequestPermissionsResult runs this method again.
     */
    private final void pickImageSource() {
        String permission = PermissionUtils.permissions[1];
        if (!PermissionUtils.requestRuntimePermissions(this, permission, 0)) {
            return;
        }
        new MaterialDialog.Builder(this).items(R.array.add_picture_array)
                .itemsCallback((MaterialDialog.ListCallback) new MaterialDialog.ListCallback() {
            @Override
            public final void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Item 0 opens the camera with request code 2 and stores the returned path at
                // once, before the result is known. Item 1 opens ImagePickActivity with request
                // code 0. Both are settled in onActivityResult.
                switch (which) {
                    case 0:
                        imagePath = PhotoHelper.instance.takePhoto((Activity) FlyCertifyActivity.this, 2);
                        break;
                    case 1:
                        AnkoInternals.internalStartActivityForResult(FlyCertifyActivity.this, ImagePickActivity.class, 0,
                                new Pair[]{});
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * With no photo it shows the example drawable and hides the mark image; with a photo Glide
     * loads the path into the same ImageView and the mark is shown. The add-picture label text is
     * set in both branches.
     */
    private final void refreshImagePreview() {
        CharSequence path = (CharSequence) this.imagePath;
        if (path == null || path.length() == 0) {
            ((ImageView) this.findCachedView(R.id.fly_cert_pic)).setImageResource(R.drawable.fly_cert_example);
            RTextView addPicView = (RTextView) this.findCachedView(R.id.fly_cert_add_pic);
            addPicView.setText((CharSequence) "");
            ImageView markView = (ImageView) this.findCachedView(R.id.fly_cert_pic_mark);
            markView.setVisibility(8);
            return;
        }
        Glide.with((FragmentActivity) this).load(this.imagePath).into((ImageView) this.findCachedView(R.id.fly_cert_pic));
        RTextView addPicView = (RTextView) this.findCachedView(R.id.fly_cert_add_pic);
        addPicView.setText((CharSequence) "");
        ImageView markView = (ImageView) this.findCachedView(R.id.fly_cert_pic_mark);
        markView.setVisibility(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the picker. Result code 10 carries a list under "result_image_list", and
        // only its first entry is kept.
        if (requestCode == 0 && resultCode == 10 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("result_image_list");
            if (images.size() > 0) {
                this.imagePath = images.get(0);
            }
        }
        // Request 1 with the preview's own result code and a non-empty result list clears the
        // photo.
        if (requestCode == 1 && resultCode == PhotoPreviewActivity.Companion.getResultCode() && data != null
                && data.getStringArrayListExtra(PhotoPreviewActivity.Companion.getResultListKey()).size() > 0) {
            this.imagePath = (String) null;
        }
        // Request 2 is the camera. Any result other than -1, which is Activity.RESULT_OK, drops
        // the path stored when the camera was opened, so a cancelled shot leaves no photo.
        if (requestCode == 2 && resultCode != -1) {
            this.imagePath = (String) null;
        }
        // The preview is redrawn after every result, including unrelated request codes.
        this.refreshImagePreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is checked. A grant
        // reopens the picker. A denial or an empty result array shows a dialog whose positive
        // button is handled by AppHelper.PermissionDialogListener.
        if (grantResults.length != 0 && grantResults[0] == 0) {
            this.pickImageSource();
        } else {
            Context context = (Context) this;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                    .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected)).positiveText(R.string.confirm)
                    .negativeText(R.string.cancel);
            builder.content((CharSequence) "软件所需权限未获取到，请前往应用权限管理界面开启。")
                    .positiveText((CharSequence) "").onPositive((MaterialDialog.SingleButtonCallback) new AppHelper.PermissionDialogListener(this)).show();
        }
    }

    /**
     * Back from step three returns to step two and keeps the activity. On any other step the
     * normal back behaviour applies, so back never returns to step one.
     */
    @Override
    public void onBackPressed() {
        IScrollView stepThree = (IScrollView) this.findCachedView(R.id.fly_cert_step_3);
        if (stepThree.getVisibility() == 0) {
            IScrollView currentStep = (IScrollView) this.findCachedView(R.id.fly_cert_step_3);
            currentStep.setVisibility(8);
            IScrollView previousStep = (IScrollView) this.findCachedView(R.id.fly_cert_step_2);
            previousStep.setVisibility(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public View getCustomTitleView() {
        return null;
    }

    /**
     * Holds 1 or 2, set by the step-one buttons. It defaults to 1, so the licence-type and hours
     * checks apply unless the second button was tapped.
     */
    private int certifyType = 1;
    /**
     * Local path of the chosen licence photo. Null or empty means there is none, which blocks
     * commit and shows the example image.
     */
    private String imagePath;
    /**
     * A null or empty URL is handled as a failure, so the request is never executed without an
     * image link. On success the HUD stays up until certifyRequest's listener dismisses it.
     */
    private final OssUploader.UploadCallback uploadCallback = new OssUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String objectKey, String url) {
            CharSequence link = (CharSequence) url;
            if (link != null && link.length() != 0) {
                certifyRequest.setLicenseImg(url).execute();
            } else {
                onUploadFailure(objectKey, url);
            }
        }

        @Override
        public void onUploadFailure(String objectKey, String url) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }
    };
    /**
     * Built during field initialisation with this activity as context. It is shared by
     * validateAndSubmit, which sets the form fields, and uploadCallback, which sets the image URL
     * and executes it. Its listener dismisses the HUD on both outcomes.
     */
    private final FlyExamIdentifyRequestManager certifyRequest = new FlyExamIdentifyRequestManager((Context) this, (RequestListener) (new RequestListener() {
        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            IResponseModel model = ((FlyExamIdentifyRequestManager) requestManager).getResponseModel();
            // Comparing through Boolean.valueOf(true).equals treats a null model or a null success
            // flag as failure, which falls through to onFailure.
            if (Boolean.valueOf(true).equals(model != null ? model.getSuccess() : null)) {
                // Posts the string event "certify" on the default EventBus. The dialog that
                // follows cannot be cancelled, and its positive button finishes the activity.
                EventBus.getDefault().post("certify");
                FlyCertifyActivity activity = FlyCertifyActivity.this;
                Context context = (Context) activity;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected)).positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                builder.title((CharSequence) "\u8ba4\u8bc1\u63d0\u4ea4\u6210\u529f!")
                        .content((CharSequence) "\u4fe1\u606f\u5df2\u63d0\u4ea4\u5e73\u53f0\u5ba1\u6838\uff0c\u97003-5\u4e2a\u5de5\u4f5c\u65e5\u786e\u8ba4\u60a8\u7684\u8eab\u4efd\u4fe1\u606f\uff0c\u901a\u8fc7\u5ba1\u6838\u540e\u5373\u53ef\u53c2\u4e0e\u7b54\u9898\u83b7\u53d6\u4e30\u539a\u98de\u94bb\u5956\u52b1\uff01")
                        .negativeText((CharSequence) "").positiveText((CharSequence) "").cancelable(false)
                        .onPositive((MaterialDialog.SingleButtonCallback) new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction action) {
                        FlyCertifyActivity.this.finish();
                    }
                }).show();
            } else {
                this.onFailure(requestManager);
            }
        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) "", 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) "");
                }
            }
            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }
    }));

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * View lookup cache keyed by resource id; findCachedView creates it lazily.
     */
    private HashMap cach;

    @Override
    public View findCachedView(int id) {
        if (this.cach == null) {
            this.cach = new HashMap();
        }
        View cachedView = (View) this.cach.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            this.cach.put(id, cachedView);
        }
        return cachedView;
    }

}
