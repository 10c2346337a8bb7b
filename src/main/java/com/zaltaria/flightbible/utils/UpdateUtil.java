package com.zaltaria.flightbible.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.AppUpdateReqManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.UpdateDialogBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks /api/public/getinitconfig (AppUpdateReqManager) for the current app version. A newer
 * version_code than this app's opens the update dialog, marks the "has update" red dot and posts
 * Define.ACTION_HAS_UPDATE; otherwise nothing is shown. The city list of the same reply is kept in
 * the app preferences under "key_act_cities", where the activity screens read it.
 */
public final class UpdateUtil {

    /**
     * Result of checkUpdate: onResult(true) when a newer version exists (the dialog is already
     * up), onResult(false) when this is the newest; onFailure when the request failed.
     */
    public interface UpdateCallback {
        void onResult(boolean hasNewVersion);

        void onFailure();
    }

    private final Context context;
    private UpdateCallback callback;
    private final AppUpdateReqManager requestManager;

    public UpdateUtil(Context context) {
        this.context = context;
        this.requestManager = new AppUpdateReqManager(context, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> request) {
                AppUpdateReqManager.AppUpdateResponseModel model = ((AppUpdateReqManager) request).getResponseModel();
                AppUpdateReqManager.AppUpdateResponseModel.UpdateInfo info = model != null ? model.getData() : null;
                if (info == null) {
                    onFailure(request);
                    return;
                }
                handleUpdateInfo(info);
            }

            @Override
            public void onFailure(BaseApiRequest<?> request) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Starts the check; callback may be null. */
    public void checkUpdate(UpdateCallback callback) {
        this.callback = callback;
        requestManager.execute();
    }

    private void handleUpdateInfo(AppUpdateReqManager.AppUpdateResponseModel.UpdateInfo info) {
        if (info.getCities() != null) {
            SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
            if (editor != null) {
                editor.putString("key_act_cities", new Gson().toJson(info.getCities()));
                editor.apply();
            }
        }

        boolean hasNewVersion = info.getVersion_code() > currentVersionCode();
        FBApplication app = FBApplication.Companion.getInstance();
        if (app != null) {
            app.setInitialized(hasNewVersion);
        }
        if (hasNewVersion) {
            EventBus.getDefault().post(Define.ACTION_HAS_UPDATE);
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                new UpdateDialogBuilder()
                        .setVersion(info.getVersion_name())
                        .setContent(info.getVersion_desc())
                        .setUrl(info.getApp_url())
                        .setForced(info.getForce_update() == 1)
                        .show(context);
            }
        }
        if (callback != null) {
            callback.onResult(hasNewVersion);
        }
    }

    private int currentVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Logger.Companion.error("read version code failed: " + e.getMessage());
            return Integer.MAX_VALUE;
        }
    }
}
