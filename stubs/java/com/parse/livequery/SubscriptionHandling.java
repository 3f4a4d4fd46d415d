// Stand-in for Parse LiveQuery for Android (not served here): one subscribed query and its
// event handlers.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHandling<T extends ParseObject> {

    final int requestId;
    final ParseQuery<T> query;
    private final List<HandleEventCallback<T>> createCallbacks = new CopyOnWriteArrayList<>();

    SubscriptionHandling(int requestId, ParseQuery<T> query) {
        this.requestId = requestId;
        this.query = query;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        if (event == Event.CREATE) {
            createCallbacks.add(callback);
        }
        return this;
    }

    void onCreate(T object) {
        for (HandleEventCallback<T> callback : createCallbacks) {
            callback.onEvent(query, object);
        }
    }

    /**
     * Only CREATE exists in this stub; the Parse LiveQuery library's Event also has ENTER, UPDATE,
     * LEAVE and DELETE.
     */
    public enum Event {
        CREATE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }
}
