/*
 * Passes login requests to an AccountRepository and hands each raw response string to the attached
 * view through onError, the only method ErrorListener declares.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.activity.LoginActivity;

public class LoginPresenter {

    private AccountContract.ErrorListener errorListener;
    private AccountRepository repository;

    /**
     * 登录
     */
    public void login(String url, String mobile, String password) {
        repository.login(url, mobile, password, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                errorListener.onError(result);
            }
        });
    }

    /**
     * Must run before login, which otherwise dereferences a null repository.
     */
    public void attachView(LoginActivity loginActivity) {
        repository = new AccountRepository();
        errorListener = loginActivity;
    }


}
