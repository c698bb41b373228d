// Stands in for DatabaseError of Firebase Realtime Database (com.google.firebase:firebase-database). The
// in-memory database never cancels a listener, so none is made here.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
