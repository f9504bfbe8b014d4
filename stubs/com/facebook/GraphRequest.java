/*
 * Stand-in for the Facebook SDK's graph request (the graph service is not rebuilt here). The
 * response, given on the main thread, echoes the path, the method and the parameters as a JSON
 * object, or is an error when the request's token is no longer the current one.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The request itself runs on the main thread, while the SDK sends it from a background
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        // This is an identity check against the current token, while the SDK leaves the token's
        // validity to the server.
        if (accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("The access token is no longer valid"));
        }
        try {
            JSONObject jsonParameters = new JSONObject();
            for (String key : parameters.keySet()) {
                jsonParameters.put(key, parameters.get(key));
            }
            JSONObject raw = new JSONObject();
            raw.put("path", graphPath);
            raw.put("method", httpMethod.name());
            raw.put("parameters", jsonParameters);
            return new GraphResponse(raw.toString(), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
