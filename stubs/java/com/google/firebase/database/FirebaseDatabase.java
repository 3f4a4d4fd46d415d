// Stand-in for the Firebase Realtime Database (not served here): an in-memory tree of JSON values
// in this process; writes notify the child listeners of the changed location on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Gson gson = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCounter;
    private Handler mainHandler;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    // Keys grow with time, so children sort in push order.
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%05d", now, pushCounter);
    }

    synchronized JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(segment);
        }
        return node;
    }

    synchronized void write(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("The root cannot be set");
        }
        List<Map<String, JsonElement>> before = new ArrayList<>();
        for (Registration registration : registrations) {
            before.add(registration.query.children());
        }

        JsonObject node = root;
        for (String segment : path.subList(0, path.size() - 1)) {
            JsonElement child = node.get(segment);
            if (!(child instanceof JsonObject)) {
                if (value == null) {
                    return;
                }
                child = new JsonObject();
                node.add(segment, child);
            }
            node = (JsonObject) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) {
            node.remove(last);
        } else {
            node.add(last, value);
        }

        for (int i = 0; i < registrations.size(); i++) {
            registrations.get(i).dispatch(before.get(i));
        }
    }

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.dispatch(new TreeMap<String, JsonElement>());
    }

    synchronized void removeListener(ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private class Registration {
        final Query query;
        final ChildEventListener listener;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        // Compares the children before a change with the children now and reports the difference.
        void dispatch(Map<String, JsonElement> before) {
            Map<String, JsonElement> after = query.children();
            for (Map.Entry<String, JsonElement> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue(), gson);
                    post(() -> {
                        if (isRegistered()) listener.onChildRemoved(snapshot);
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, JsonElement> entry : after.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue(), gson);
                final String previousKey = previous;
                JsonElement old = before.get(entry.getKey());
                if (old == null) {
                    post(() -> {
                        if (isRegistered()) listener.onChildAdded(snapshot, previousKey);
                    });
                } else if (!old.equals(entry.getValue())) {
                    post(() -> {
                        if (isRegistered()) listener.onChildChanged(snapshot, previousKey);
                    });
                }
                previous = entry.getKey();
            }
        }

        boolean isRegistered() {
            synchronized (FirebaseDatabase.this) {
                return registrations.contains(this);
            }
        }
    }
}
