// Stand-in for the Firebase Realtime Database (not served here): a location of the in-memory tree,
// optionally limited to its first children by key.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener);
    }

    // Copies of the children, sorted by key.
    Map<String, JsonElement> children() {
        Map<String, JsonElement> children = new TreeMap<>();
        JsonElement node = database.get(path);
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) node).entrySet()) {
                children.put(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        if (limit > 0 && children.size() > limit) {
            Map<String, JsonElement> limited = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : children.entrySet()) {
                if (limited.size() == limit) {
                    break;
                }
                limited.put(entry.getKey(), entry.getValue());
            }
            return limited;
        }
        return children;
    }
}
