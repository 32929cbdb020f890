// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process FirebaseDatabase tree.
// setValue stores the object itself (no serialization) and tells child listeners of every level above, on the
// main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long lastPushTime;
    private static int pushCounter;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = trim(path);
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private FirebaseDatabase.Node node() {
        FirebaseDatabase.Node node = database.root;
        if (!path.isEmpty()) {
            for (String key : path.split("/+")) {
                node = node.child(key);
            }
        }
        return node;
    }

    public DatabaseReference child(String pathString) {
        String child = trim(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return child(String.format(java.util.Locale.US, "-%013d%05d", now, pushCounter));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores value here (null removes it), replacing whatever was here before. */
    public void setValue(Object value) {
        synchronized (database) {
            FirebaseDatabase.Node node = node();
            List<FirebaseDatabase.Node> chain = new ArrayList<>();
            List<Boolean> existed = new ArrayList<>();
            for (FirebaseDatabase.Node n = node; n.parent != null; n = n.parent) {
                chain.add(n);
                existed.add(n.exists());
            }
            clear(node);
            // A Map or object stored here stays one value with no child nodes, so listeners and
            // references below it see nothing, unlike Firebase, which stores its fields as
            // children.
            node.value = value;
            for (int i = 0; i < chain.size(); i++) {
                FirebaseDatabase.Node child = chain.get(i);
                boolean was = existed.get(i);
                boolean now = child.exists();
                if (!was && !now) {
                    continue;
                }
                final DataSnapshot snapshot = new DataSnapshot(child.key, child.snapshotValue());
                final String previousKey = child.previousKey();
                final int event = !was ? 0 : (now ? 1 : 2);
                for (final ChildEventListener listener : new ArrayList<>(child.parent.listeners)) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (event == 0) {
                                listener.onChildAdded(snapshot, previousKey);
                            } else if (event == 1) {
                                listener.onChildChanged(snapshot, previousKey);
                            } else {
                                listener.onChildRemoved(snapshot);
                            }
                        }
                    });
                }
            }
        }
    }

    // Empties a place and everything under it; the nodes stay, so listeners on them keep listening.
    private static void clear(FirebaseDatabase.Node node) {
        node.value = null;
        for (FirebaseDatabase.Node child : node.children.values()) {
            clear(child);
        }
    }

    /** Starts listening to this place's children; the children already there are told as added. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        synchronized (database) {
            FirebaseDatabase.Node node = node();
            node.listeners.add(listener);
            String previousKey = null;
            for (FirebaseDatabase.Node child : node.children.values()) {
                if (!child.exists()) {
                    continue;
                }
                final DataSnapshot snapshot = new DataSnapshot(child.key, child.snapshotValue());
                final String previous = previousKey;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previous);
                    }
                });
                previousKey = child.key;
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (database) {
            node().listeners.remove(listener);
        }
    }
}
