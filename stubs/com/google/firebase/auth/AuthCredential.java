// Stands in for AuthCredential (com.google.firebase:firebase-auth): what FirebaseAuth.signInWithCredential takes.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
