/*
 * Stand-in for Facebook's Android SDK and its Graph service, which can't be reached here.
 * Sign-in is local: authorize() gives the player named in userName a new access token.
 * request() answers the Graph paths that this project calls from an in-memory store that
 * every instance in the process shares. As a Graph request goes over the network, Android
 * refuses it on the main thread. Only the members that this project calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();

    }

    /* The player whom authorize() signs in; each name is its own user. */
    public static String userName = "Player";

    private static final long SESSION_SECONDS = 60L * 24 * 60 * 60;

    /* The service's store */
    private static final Map<String, String> idsByName = new HashMap<String, String>();
    private static final Map<String, String> namesById = new HashMap<String, String>();
    private static final Map<String, String> idsByToken = new HashMap<String, String>();
    private static final Map<String, Integer> scoresById = new HashMap<String, Integer>();
    private static final List<Bundle> posts = new ArrayList<Bundle>();

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Completes at once on the calling thread and ignores the activity, permissions and request
     * code. It always calls onComplete, never onCancel or an error, unlike the SDK, which opens
     * Facebook's sign-in and reports to the listener later.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        String token = UUID.randomUUID().toString();
        synchronized (Facebook.class) {
            String id = idsByName.get(userName);
            if (id == null) {
                id = String.valueOf(100001 + idsByName.size());
                idsByName.put(userName, id);
                namesById.put(id, userName);
            }
            idsByToken.put(token, id);
        }
        setAccessToken(token);
        setAccessExpires(System.currentTimeMillis() + SESSION_SECONDS * 1000);

        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(SESSION_SECONDS));
        listener.onComplete(values);
    }

    /**
     * The SDK completes single sign-on here from the activity's result.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // the local sign-in ends inside authorize(): nothing is pending
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public String request(String graphPath) throws JSONException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle params, String httpMethod) throws JSONException {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new NetworkOnMainThreadException();
        }
        synchronized (Facebook.class) {
            String id = isSessionValid() ? idsByToken.get(accessToken) : null;
            if (id == null) {
                return error("OAuthException", "An active access token must be used.");
            }
            if (httpMethod.equals("GET") && graphPath.equals("me")) {
                return user(id).toString();
            }
            if (httpMethod.equals("POST") && graphPath.equals("me/scores")) {
                scoresById.put(id, Integer.valueOf(params.getString("score")));
                return "true";
            }
            if (httpMethod.equals("GET") && graphPath.equals(appId + "/scores")) {
                return scores().toString();
            }
            if (httpMethod.equals("POST") && graphPath.equals("me/feed")) {
                posts.add(new Bundle(params));
                return new JSONObject().put("id", id + "_" + posts.size()).toString();
            }
            return error("GraphMethodException", "Unsupported " + httpMethod + " request: " + graphPath);
        }
    }

    /**
     * Shows a plain dialog titled with the action and never calls the listener, unlike the SDK's
     * web dialog, which reports to the listener when it closes.
     */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(action)
                .setMessage(parameters.getString("message"))
                .show();
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", namesById.get(id));
    }

    private static JSONObject scores() throws JSONException {
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(scoresById.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Integer> entry : entries) {
            data.put(new JSONObject().put("user", user(entry.getKey())).put("score", entry.getValue()));
        }
        return new JSONObject().put("data", data);
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type)).toString();
    }

}
