package com.calledex.toto.rtm;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application under test (robolectric.properties names it): each test starts with new
 * FirebaseApps, so with an empty database stand-in, then runs the app's own start.
 */
public class TestAGApplication extends AGApplication {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        secondApp = null;
        super.onCreate();
    }
}
