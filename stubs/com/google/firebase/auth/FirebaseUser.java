// Stands in for FirebaseUser (com.google.firebase:firebase-auth): the signed-in user.
package com.google.firebase.auth;

/**
 * Concrete here, unlike the abstract real class.
 */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
