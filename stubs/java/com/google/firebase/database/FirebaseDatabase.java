// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-process database (a tree of values kept in
// memory for the life of the process); getReference gives DatabaseReferences into it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Node root = new Node(null, null);

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A place in the tree: a value, or children ordered by key; listeners hear about its children. */
    static final class Node {
        final Node parent;
        final String key;
        Object value;
        final TreeMap<String, Node> children = new TreeMap<>();
        final List<ChildEventListener> listeners = new ArrayList<>();

        Node(Node parent, String key) {
            this.parent = parent;
            this.key = key;
        }

        Node child(String childKey) {
            Node node = children.get(childKey);
            if (node == null) {
                node = new Node(this, childKey);
                children.put(childKey, node);
            }
            return node;
        }

        boolean exists() {
            if (value != null) {
                return true;
            }
            for (Node node : children.values()) {
                if (node.exists()) {
                    return true;
                }
            }
            return false;
        }

        /** The value, or for a node with children a map of their values (as the database gives it). */
        Object snapshotValue() {
            if (value != null || children.isEmpty()) {
                return value;
            }
            Map<String, Object> map = new TreeMap<>();
            for (Node node : children.values()) {
                if (node.exists()) {
                    map.put(node.key, node.snapshotValue());
                }
            }
            return map;
        }

        /** Key of the existing child before this one, as passed to onChildAdded/onChildChanged. */
        String previousKey() {
            String previous = null;
            for (Node node : parent.children.headMap(key).values()) {
                if (node.exists()) {
                    previous = node.key;
                }
            }
            return previous;
        }
    }
}
