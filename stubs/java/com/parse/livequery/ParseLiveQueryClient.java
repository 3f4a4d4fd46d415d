// Stand-in for Parse LiveQuery for Android (not served here): a small client for parse-server's
// LiveQuery protocol over an OkHttp WebSocket (connect, subscribe, create events).
package com.parse.livequery;

import android.content.Context;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQuery";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private final String applicationId;
    private final String clientKey;
    private final List<ParseLiveQueryClientCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
    private int nextRequestId = 1;
    private WebSocket socket;
    private boolean connected;
    private boolean userDisconnect;

    ParseLiveQueryClient(String url, String applicationId, String clientKey) {
        this.url = url;
        this.applicationId = applicationId;
        this.clientKey = clientKey;
    }

    public static class Factory {
        // Parse 1.17.3 does not expose its configuration, so the app's Parse string resources
        // (parse_server_url, parse_app_id, parse_client_key) are read; http(s) becomes ws(s).
        public static ParseLiveQueryClient getClient() {
            Context context = Parse.getApplicationContext();
            return new ParseLiveQueryClient(string(context, "parse_server_url").replaceFirst("^http", "ws"),
                    string(context, "parse_app_id"), string(context, "parse_client_key"));
        }

        private static String string(Context context, String name) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0) {
                throw new IllegalStateException("No string resource " + name);
            }
            return context.getString(id);
        }
    }

    public void registerListener(ParseLiveQueryClientCallbacks listener) {
        callbacks.add(listener);
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(nextRequestId++, query);
        subscriptions.put(handling.requestId, handling);
        if (socket == null) {
            userDisconnect = false;
            socket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        } else if (connected) {
            sendSubscribe(handling);
        }
        return handling;
    }

    public synchronized void disconnect() {
        if (socket != null) {
            userDisconnect = true;
            socket.close(1000, null);
            socket = null;
            connected = false;
        }
    }

    private static String sessionToken() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null ? user.getSessionToken() : null;
    }

    private synchronized void sendSubscribe(SubscriptionHandling<?> handling) {
        if (socket == null) {
            return;
        }
        try {
            JSONObject query = new JSONObject()
                    .put("className", handling.query.getClassName())
                    .put("where", where(handling.query));
            JSONObject message = new JSONObject()
                    .put("op", "subscribe")
                    .put("requestId", handling.requestId)
                    .put("query", query);
            if (sessionToken() != null) {
                message.put("sessionToken", sessionToken());
            }
            socket.send(message.toString());
        } catch (JSONException | ReflectiveOperationException e) {
            for (ParseLiveQueryClientCallbacks callback : callbacks) {
                callback.onLiveQueryError(this, new LiveQueryException("Cannot subscribe: " + e));
            }
        }
    }

    // ParseQuery 1.17.3 keeps its constraints package-private; its own JSON encoding is used.
    private static JSONObject where(ParseQuery<?> query) throws ReflectiveOperationException {
        Method getBuilder = ParseQuery.class.getDeclaredMethod("getBuilder");
        getBuilder.setAccessible(true);
        Object builder = getBuilder.invoke(query);
        Method build = builder.getClass().getDeclaredMethod("build");
        build.setAccessible(true);
        Object state = build.invoke(builder);
        Method encoder = Class.forName("com.parse.PointerEncoder").getDeclaredMethod("get");
        encoder.setAccessible(true);
        Method toJSON = state.getClass().getDeclaredMethod("toJSON", Class.forName("com.parse.ParseEncoder"));
        toJSON.setAccessible(true);
        JSONObject json = (JSONObject) toJSON.invoke(state, encoder.invoke(null));
        JSONObject where = json.optJSONObject("where");
        return where != null ? where : new JSONObject();
    }

    // Builds the object the way Parse builds server answers (ParseObject.fromJSON is package-private).
    private static ParseObject object(JSONObject json, String className) throws ReflectiveOperationException {
        Class<?> decoderClass = Class.forName("com.parse.ParseDecoder");
        Method decoder = decoderClass.getDeclaredMethod("get");
        decoder.setAccessible(true);
        Method fromJSON = ParseObject.class.getDeclaredMethod("fromJSON", JSONObject.class, String.class, decoderClass);
        fromJSON.setAccessible(true);
        return (ParseObject) fromJSON.invoke(null, json, className, decoder.invoke(null));
    }

    @SuppressWarnings("unchecked")
    private void handle(String text) throws JSONException, ReflectiveOperationException {
        JSONObject message = new JSONObject(text);
        // Only connected, create and error messages are acted on here, and every other op, such as
        // subscribed, update, enter, leave or delete, is just logged, unlike the Parse LiveQuery
        // library, which passes update, enter, leave and delete events to the subscription's
        // handlers.
        switch (message.optString("op")) {
            case "connected":
                synchronized (this) {
                    connected = true;
                    for (SubscriptionHandling<?> handling : subscriptions.values()) {
                        sendSubscribe(handling);
                    }
                }
                for (ParseLiveQueryClientCallbacks callback : callbacks) {
                    callback.onLiveQueryClientConnected(this);
                }
                break;
            case "create":
                SubscriptionHandling<ParseObject> handling =
                        (SubscriptionHandling<ParseObject>) subscriptions.get(message.optInt("requestId"));
                if (handling != null) {
                    JSONObject json = message.getJSONObject("object");
                    handling.onCreate(object(json, json.optString("className", handling.query.getClassName())));
                }
                break;
            case "error":
                for (ParseLiveQueryClientCallbacks callback : callbacks) {
                    callback.onLiveQueryError(this, new LiveQueryException(message.optString("error")));
                }
                break;
            default:
                Log.d(TAG, text);
        }
    }

    private synchronized boolean closed(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
            connected = false;
        }
        return userDisconnect;
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            try {
                JSONObject message = new JSONObject()
                        .put("op", "connect")
                        .put("applicationId", applicationId)
                        .put("clientKey", clientKey);
                if (sessionToken() != null) {
                    message.put("sessionToken", sessionToken());
                }
                webSocket.send(message.toString());
            } catch (JSONException e) {
                onFailure(webSocket, e, response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                handle(text);
            } catch (JSONException | ReflectiveOperationException e) {
                for (ParseLiveQueryClientCallbacks callback : callbacks) {
                    callback.onLiveQueryError(ParseLiveQueryClient.this, new LiveQueryException("Bad message: " + e));
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            boolean userInitiated = closed(webSocket);
            for (ParseLiveQueryClientCallbacks callback : callbacks) {
                callback.onLiveQueryClientDisconnected(ParseLiveQueryClient.this, userInitiated);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed(webSocket);
            for (ParseLiveQueryClientCallbacks callback : callbacks) {
                callback.onSocketError(ParseLiveQueryClient.this, t);
            }
        }
    }
}
