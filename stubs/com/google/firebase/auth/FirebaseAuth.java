// Stands in for FirebaseAuth (com.google.firebase:firebase-auth, not served here): phone sign-in without a
// server. A code is "sent" only to a number a run or test gave a code for through
// getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber, and only that code signs in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    /** By app name; a new FirebaseApp instance of the same name starts signed out. */
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();
    /** Phone number of each verification id handed out by verifyPhoneNumber. */
    private final Map<String, String> verifications = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseAuth auth = INSTANCES.get(app.getName());
        if (auth == null || auth.app != app) {
            auth = new FirebaseAuth(app);
            INSTANCES.put(app.getName(), auth);
        }
        return auth;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public FirebaseAuthSettings getFirebaseAuthSettings() {
        return settings;
    }

    /** Succeeds only for a phone credential whose code is the one set for its verification's number. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number = verifications.get(phone.getVerificationId());
            String code = number == null ? null : settings.getSmsCode(number);
            if (code != null && code.equals(phone.getSmsCode())) {
                String uid = UUID.nameUUIDFromBytes(number.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                FirebaseUser user = new FirebaseUser(uid, number);
                currentUser = user;
                return Tasks.<AuthResult>forResult(() -> user);
            }
        }
        return Tasks.forException(new FirebaseException(
                "The sms verification code used to create the phone auth credential is invalid."));
    }

    /** Answers on the main looper: onCodeSent when a code is set for the number, else onVerificationFailed. */
    synchronized void verifyPhoneNumber(PhoneAuthOptions options) {
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (settings.getSmsCode(options.phoneNumber) == null) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException(
                    "No verification code can be sent to " + options.phoneNumber + ".")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        verifications.put(verificationId, options.phoneNumber);
        main.post(() -> callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken()));
    }
}
