/*
 * Plain holder for a user's node: username, display name, image, push token, a boolean status and
 * app name. The empty constructor lets Firebase's data mapper build it from a snapshot. The
 * six-argument one fills every field at once.
 */
package com.calledex.toto.model;

/**
 * The user node at users/<username> in Firebase. Its properties are read and written one by one
 * under these names: profile_name, profile_image, firebase_token.
 */
public class FireBaseUsers {

    String username;
    String profile_name;
    String profile_image;
    /**
     * The push token others send messages and calls to. Set to "" on logout.
     */
    String firebase_token;
    /**
     * Primitive boolean: a missing value maps to false. Because the getter is getStatus,
     * Firebase's bean mapping names the property "status".
     */
    boolean status;
    String app_name;

    public FireBaseUsers() {
    }

    /**
     * Five of the six parameters are Strings, so swapping two compiles and silently stores them
     * under the wrong properties. For example, passing the image before the name saves the image
     * address as profile_name.
     */
    public FireBaseUsers(String username, String profile_name, String profile_image, String firebase_token, boolean status, String app_name) {
        this.username = username;
        this.profile_name = profile_name;
        this.profile_image = profile_image;
        this.firebase_token = firebase_token;
        this.status = status;
        this.app_name = app_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }

    /**
     * A getter named getStatus, not isStatus, keeps the property name "status" under bean-style
     * mapping.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    @Override
    public String toString() {
        return "{" +
                "username='" + username + '\'' +
                ", profile_name='" + profile_name + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", firebase_token='" + firebase_token + '\'' +
                ", status=" + status +
                ", app_name='" + app_name + '\'' +
                '}';
    }
}
