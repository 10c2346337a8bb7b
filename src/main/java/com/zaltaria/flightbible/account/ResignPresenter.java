/*
 * Drives the register screen the same way: register responses reach the listener's onSuccess and
 * verification-code responses reach its onError, each carrying the raw server string. Both request
 * methods rely on attachView having set the repository and the listener.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.activity.ResignActivity;

public class ResignPresenter {


    private AccountContract.AccountListener listener;
    private AccountRepository repository;


    public void register(String url, String nickName, String mobile, String password, String code) {
        repository.register(url, nickName, mobile, password, code, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                listener.onSuccess(result);
            }
        });
    }

    public void sendVerificationCode(String url, String mobile) {
        repository.sendVerificationCode(url, mobile, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                listener.onError(result);
            }
        });
    }

    /**
     * Replaces both fields on each call, so the last attached activity receives later results.
     */
    public void attachView(ResignActivity resignActivity) {
        repository = new AccountRepository();
        listener = resignActivity;
    }

}
