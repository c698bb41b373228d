// Stands in for FirebaseDatabase of Firebase Realtime Database (com.google.firebase:firebase-database, not
// served here): an in-memory database for the process, one per FirebaseApp, with value listeners called on
// the main looper. It starts with the read-only data in seed.json (country dial and ISO codes).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** By app name; a new FirebaseApp instance of the same name gets a new, empty database. */
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    /** Writes set through onDisconnect(), kept for a disconnect, which never happens in this process. */
    private final Map<List<String>, Object> onDisconnectWrites = new HashMap<>();
    private final Random random = new Random();
    private final int[] lastPushChars = new int[12];
    private long lastPushTime;
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        TreeMap<String, Object> info = Values.newMap();
        info.put("connected", true);
        TreeMap<String, Object> tree = Values.newMap();
        tree.put(".info", info);
        // The data the app only reads, which the real database holds on its server (seed.json beside this file).
        try (java.io.Reader seed = new java.io.InputStreamReader(
                FirebaseDatabase.class.getResourceAsStream("seed.json"), java.nio.charset.StandardCharsets.UTF_8)) {
            Map<?, ?> data = new com.google.gson.Gson().fromJson(seed, Map.class);
            for (Map.Entry<?, ?> e : data.entrySet()) tree.put(String.valueOf(e.getKey()), Values.toStored(e.getValue()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        root = tree;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        FirebaseDatabase database = INSTANCES.get(app.getName());
        if (database == null || database.app != app) {
            database = new FirebaseDatabase(app);
            INSTANCES.put(app.getName(), database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Replaces the value at path (null removes it) and tells every listener whose value changed. */
    synchronized void write(List<String> path, Object stored) {
        root = put(root, path, 0, stored);
        for (Registration r : registrations) {
            Object now = r.query.view(read(r.query.path));
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, now);
            }
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = Values.newMap();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        r.last = query.view(read(query.path));
        if (!once) registrations.add(r);
        deliver(r, r.last);
    }

    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.query.path.equals(query.path)) registrations.remove(i);
        }
    }

    private void deliver(Registration r, Object value) {
        mainHandler.post(() -> {
            synchronized (FirebaseDatabase.this) {
                if (!r.once && !registrations.contains(r)) return;
            }
            r.listener.onDataChange(new DataSnapshot(new DatabaseReference(this, r.query.path), value));
        });
    }

    synchronized void setOnDisconnect(List<String> path, Object stored) {
        onDisconnectWrites.put(path, stored);
    }

    /** A push id: 8 characters of time then 12 random ones, so ids sort in the order they were made. */
    synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameTime) {
            int i = 11;
            while (i > 0 && lastPushChars[i] == 63) lastPushChars[i--] = 0;
            lastPushChars[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastPushChars[i] = random.nextInt(64);
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastPushChars[i]);
        return new String(id);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
