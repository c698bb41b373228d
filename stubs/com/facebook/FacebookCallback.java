// Stands in for FacebookCallback (com.facebook.android:facebook-common): how a login answers.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
