/*
 * Drives the reset-password screen through one AccountRepository, and the callback used on the
 * attached listener tells the view which request answered: onSuccess for a reset and onError for a
 * verification-code send. attachView must be called before either request.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.activity.RePasswordActivity;

public class RePasswordPresenter {


    private AccountContract.AccountListener listener;
    private AccountRepository repository;


    /**
     * 重置密码
     */
    public void resetPassword(String url, String mobile, String password, String verificationCode) {
        repository.resetPassword(url, mobile, password, verificationCode, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                listener.onSuccess(result);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public void sendVerificationCode(String url, String mobile) {
        repository.sendVerificationCode(url, mobile, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                listener.onError(result);
            }
        });
    }


    /**
     * The activity is stored as an AccountListener, so it must implement that interface for this
     * to compile.
     */
    public void attachView(RePasswordActivity rePasswordActivity) {
        repository = new AccountRepository();
        listener = rePasswordActivity;
    }

}
