// Stands in for LoginManager (com.facebook.android:facebook-login), which needs the Facebook app or its web
// login: the account a login returns is the one a run or test put here with setAccountForLogin. A login sets
// facebook-core's current AccessToken and Profile, as the real one does; logOut clears them.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;
    private static Bundle accountForLogin;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The Facebook account the login screen answers with; a null id leaves none, and the login is cancelled.
     */
    public static synchronized void setAccountForLogin(String id, String name, String email) {
        if (id == null) {
            accountForLogin = null;
            return;
        }
        Bundle account = new Bundle();
        account.putString(EXTRA_ID, id);
        account.putString(EXTRA_NAME, name);
        account.putString(EXTRA_EMAIL, email);
        accountForLogin = account;
    }

    /**
     * The account put by setAccountForLogin, as the login screen's result extras, or null.
     */
    public static synchronized Bundle getAccountForLogin() {
        return accountForLogin == null ? null : new Bundle(accountForLogin);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * The login screen's result reaches the callback through the app's callbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
            callback.onCancel();
            return true;
        }
        String id = data.getStringExtra(EXTRA_ID);
        ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(), id,
                permissions, null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(id, null, null, null, data.getStringExtra(EXTRA_NAME), null));
        callback.onSuccess(new LoginResult(accessToken, data.getStringExtra(EXTRA_EMAIL)));
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
