// Stand-in for Firebase Realtime Database's DataSnapshot: a child's key and the value stored there (the object
// itself, as the in-process database keeps objects unserialized).
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Casts the object that was stored, where Firebase would build a new instance of valueType
        // from the stored data.
        return valueType.cast(value);
    }
}
