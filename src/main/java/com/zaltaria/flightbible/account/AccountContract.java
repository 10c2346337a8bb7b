/*
 * Declares the callbacks that link the account repository, its presenters and the views those
 * presenters attach to.
 */
package com.zaltaria.flightbible.account;

public interface AccountContract {

    interface AccountService {

        interface ServiceCallback {
            void onResult(String result);
        }
    }

    interface AccountListener {
        void onSuccess(String string);

        void onError(String string);
    }

    interface ErrorListener {
        void onError(String string);

    }

}
