/*
 * Holds a repository and an error listener for the settings activity, both set in attachView.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.activity.SettingActivity;

public class SettingPresenter {

    private AccountContract.ErrorListener errorListener;
    private AccountRepository repository;


    public void attachView(SettingActivity settingActivity) {
        repository = new AccountRepository();
        errorListener = settingActivity;
    }

}
