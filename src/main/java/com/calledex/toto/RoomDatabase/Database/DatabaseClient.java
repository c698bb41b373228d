package com.calledex.toto.RoomDatabase.Database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the app's one Room database. Room finds the concrete AppDatabase_Impl by name. Queries
 * must run off the main thread (the callers use AsyncTask).
 */
public class DatabaseClient {

    private static DatabaseClient mInstance;

    private final Context mCtx;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context mCtx) {
        this.mCtx = mCtx;
        appDatabase = Room.databaseBuilder(mCtx, AppDatabase.class, "toto_db").build();
    }

    /**
     * Any context will do; the database is bound to the application context. A new application
     * (a new process) gets a new client.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != appContext) {
            mInstance = new DatabaseClient(appContext);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
