/*
 * Passes order submissions to an AccountRepository and returns each raw response string to the
 * attached view through its onError callback.
 */
package com.zaltaria.flightbible.account;

import com.zaltaria.flightbible.activity.Main2Activity;

public class MainPresenter {

    private AccountContract.ErrorListener errorListener;
    private AccountRepository repository;


    public void submitOrder(String url, String mobile, String onLineId, String submit_browser) {
        repository.submitOrder(url, mobile, onLineId, submit_browser, new AccountContract.AccountService.ServiceCallback() {
            @Override
            public void onResult(String result) {
                errorListener.onError(result);
            }

        });
    }

    /**
     * Call before submitOrder; each call builds a new repository and replaces the listener.
     */
    public void attachView(Main2Activity main2Activity) {
        repository = new AccountRepository();
        errorListener = main2Activity;
    }

}
