/*
 * Stand-in for the QQ open SDK (not served by any registry here): the result callback of a QQ
 * login, share or open-API call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
