// Stand-in for Firebase Realtime Database's DatabaseError: why listening was cancelled (the in-process database
// never cancels; ChildEventListener.onCancelled takes it).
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
