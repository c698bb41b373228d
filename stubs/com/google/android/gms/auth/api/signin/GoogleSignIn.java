// Stands in for GoogleSignIn (com.google.android.gms:play-services-auth), which needs the Play services app:
// the account a sign-in returns is the one a run or test put here with setAccountForSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "display_name";
    static final String EXTRA_ID = "id";
    static final String EXTRA_PHOTO_URL = "photo_url";

    private static Bundle accountForSignIn;

    private GoogleSignIn() {
    }

    /**
     * The Google account the sign-in screen answers with; a null id leaves none, and the screen is cancelled.
     */
    public static synchronized void setAccountForSignIn(String email, String displayName, String id, String photoUrl) {
        if (id == null) {
            accountForSignIn = null;
            return;
        }
        Bundle account = new Bundle();
        account.putString(EXTRA_EMAIL, email);
        account.putString(EXTRA_DISPLAY_NAME, displayName);
        account.putString(EXTRA_ID, id);
        account.putString(EXTRA_PHOTO_URL, photoUrl);
        accountForSignIn = account;
    }

    /**
     * The account put by setAccountForSignIn, as the sign-in screen's result extras, or null.
     */
    public static synchronized Bundle getAccountForSignIn() {
        return accountForSignIn == null ? null : new Bundle(accountForSignIn);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * The account in the sign-in screen's result, or an ApiException (CANCELED) when it has none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        // zaa is play-services-base's own factory of a signed-in account (id, id token, email, display name,
        // given and family name, photo, expiry in seconds, obfuscated id, granted scopes)
        GoogleSignInAccount account = GoogleSignInAccount.zaa(data.getStringExtra(EXTRA_ID), null,
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME), null, null,
                photoUrl == null ? null : Uri.parse(photoUrl), System.currentTimeMillis() / 1000 + 3600,
                data.getStringExtra(EXTRA_ID), new HashSet<Scope>());
        return Tasks.forResult(account);
    }
}
