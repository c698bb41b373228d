// Stands in for Query of Firebase Realtime Database (com.google.firebase:firebase-database): listening to
// the value at a path, optionally only its last children.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /** Called soon with the current value, then each time the value here changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /** The part of a stored value this query sees. */
    Object view(Object value) {
        if (limitToLast <= 0 || !(value instanceof Map) || ((Map<?, ?>) value).size() <= limitToLast) return value;
        Map<?, ?> map = (Map<?, ?>) value;
        TreeMap<String, Object> last = Values.newMap();
        int skip = map.size() - limitToLast;
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (skip-- <= 0) last.put((String) e.getKey(), e.getValue());
        }
        return last;
    }
}
