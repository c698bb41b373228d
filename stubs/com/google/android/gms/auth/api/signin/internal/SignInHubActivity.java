// Stands in for SignInHubActivity (com.google.android.gms:play-services-auth), the Google sign-in screen:
// finishes at once, with RESULT_OK and the account put by GoogleSignIn.setAccountForSignIn, or RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle account = GoogleSignIn.getAccountForSignIn();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtras(account));
        }
        finish();
    }
}
