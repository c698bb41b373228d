// Stands in for FacebookActivity (com.facebook.android:facebook-common), the Facebook login screen: finishes at
// once, with RESULT_OK, the account put by LoginManager.setAccountForLogin and the asked permissions granted,
// or RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle account = LoginManager.getAccountForLogin();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtras(account));
        }
        finish();
    }
}
