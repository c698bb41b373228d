// Stands in for LoginResult (com.facebook.android:facebook-login): the access token of a login, and the
// account's email, which the real SDK leaves to a Graph request (no network here).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;
    private final String email;

    LoginResult(AccessToken accessToken, String email) {
        this.accessToken = accessToken;
        this.email = email;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
