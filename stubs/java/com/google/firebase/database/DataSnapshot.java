// Stand-in for the Firebase Realtime Database (not served here): one child's key and value.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;
    private final Gson gson;

    DataSnapshot(String key, JsonElement value, Gson gson) {
        this.key = key;
        this.value = value;
        this.gson = gson;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> valueType) {
        return gson.fromJson(value, valueType);
    }
}
