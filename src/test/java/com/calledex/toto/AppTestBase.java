package com.calledex.toto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Server;

/** Starts the server stand-in on a free port and points the app's BASE_URL and CODA_URL settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Server server;
    protected Context context;

    @Before
    public void startServer() {
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.port() + "/";
        context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).edit().putString("BASE_URL", url)
                .putString("CODA_URL", url).commit();
        AGApplication.loadBaseUrl(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
    }

    /** The database the app uses (AGApplication.secondApp's). */
    protected FirebaseDatabase database() {
        return FirebaseDatabase.getInstance(AGApplication.secondApp);
    }

    /** A user registered on the server and signed in on this device, as a registration leaves the prefs. */
    protected String signIn(String name, String country) {
        String userId = server.addUser(name, country);
        prefs().edit().putString("userId", userId).putString("userToken", server.token(userId))
                .putString("name", name).putString("profile_image", "").putString("country", country)
                .putString("registration_mode", "phone").putString("diamonds", "0").putBoolean("is_vip", false).commit();
        return userId;
    }

    /** The user allows the location (fine and coarse), as the system grants it. */
    protected void grantLocation() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's location fix. */
    protected void locatedAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Starts the home screen as the app does after sign-in; its start reads the user's VIP days and diamonds from
     * the server into the prefs (the way a test gets a VIP user or diamonds: set them on the server first).
     */
    protected MainActivity startHome(String userId) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> prefs().getBoolean("is_vip", false) == server.vipDays(userId) > 0
                && prefs().getString("diamonds", "").equals(String.valueOf(server.diamonds(userId))));
        return home;
    }

    /** The next screen the activity started (permission requests passed over), built from that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Waits for the activity's next started screen (and checks which it is). */
    protected static Intent awaitStarted(Activity from, Class<?> expected) {
        Intent next = awaitStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** The next started screen of this class (others started meanwhile are passed over). */
    protected static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** What the system broadcasts when the network comes up; the app's ConnectionReceivers report it. */
    protected static void reportNetwork() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the app's ConnectionReceivers are registered now. */
    protected static long connectionReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof ConnectionReceiver).count();
    }

    /** Runs the main looper with its clock moving: home's grid and dialog come 1 s after the answers. */
    protected static void settle(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads first). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
