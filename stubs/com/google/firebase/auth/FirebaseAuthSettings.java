// Stands in for FirebaseAuthSettings (com.google.firebase:firebase-auth): holds the SMS code of each phone
// number, the only codes the FirebaseAuth stand-in accepts.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuthSettings {

    private final Map<String, String> smsCodes = new HashMap<>();

    FirebaseAuthSettings() {
    }

    public synchronized void setAutoRetrievedSmsCodeForPhoneNumber(String phoneNumber, String smsCode) {
        smsCodes.put(phoneNumber, smsCode);
    }

    synchronized String getSmsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }
}
