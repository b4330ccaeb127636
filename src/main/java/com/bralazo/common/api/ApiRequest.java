package com.bralazo.common.api;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.http.methods.HttpPost;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the platform server at Config.PlatformBaseUrl + path. The request runs off the main
 * thread and the callback is called on that worker thread: -2 when no answer came, the server's
 * code and msg when code is not 0, else Finish with the reply's data.
 */
public class ApiRequest {
    /**
     * execute_Queue runs its requests one at a time, in the order they were made.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private final String path;
    private final String token;
    private final Map<String, Object> params;

    private ApiRequest(Builder builder) {
        path = builder.path;
        token = builder.token;
        params = builder.params;
    }

    /**
     * postType 1 sends the token as Authorization, 2 as Refresh-Token, 0 sends none.
     */
    public void execute(int postType, Activity activity, IJavaCallbackParm<JSONObject> callback) {
        pool.execute(() -> run(postType, callback));
    }

    public void execute_Queue(int postType, Activity activity, IJavaCallbackParm<JSONObject> callback) {
        queue.execute(() -> run(postType, callback));
    }

    private void run(int postType, IJavaCallbackParm<JSONObject> callback) {
        String response = new HttpPost(token, postType, Config.PlatformBaseUrl + path, params)._execute();
        if (response == null) {
            callback.Error(-2, "no response");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            Log.e("LMDSDK", "bad response from " + path + ": " + response);
            callback.Error(-2, response);
            return;
        }
        int code = json.optInt("code", -2);
        if (code != 0) {
            callback.Error(code, json.optString("msg"));
            return;
        }
        JSONObject data = json.optJSONObject("data");
        callback.Finish(data == null ? new JSONObject() : data);
    }

    public static class Builder {
        private final String path;
        private String token;
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder(String path) {
            this.path = path;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
