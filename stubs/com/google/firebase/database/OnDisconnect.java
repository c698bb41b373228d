// Stands in for OnDisconnect of Firebase Realtime Database (com.google.firebase:firebase-database): the write
// is kept for a disconnect, which never happens to the in-memory database of this process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(Object value) {
        ref.database.setOnDisconnect(ref.path, Values.toStored(value));
        return Tasks.forResult(null);
    }
}
