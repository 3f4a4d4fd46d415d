// Stand-in for the Firebase Realtime Database (not served here): a writable location of the
// in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, value == null ? null : database.gson.toJsonTree(value));
        if (listener != null) {
            database.post(() -> listener.onComplete(null, DatabaseReference.this));
        }
    }

    // The tree lives in this process, so it is always in sync.
    public void keepSynced(boolean keepSynced) {
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
