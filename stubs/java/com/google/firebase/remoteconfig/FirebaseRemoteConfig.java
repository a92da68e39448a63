// Stand-in for Firebase Remote Config (the served SDK needs Google's servers and a Firebase project
// the app has not got). fetchAndActivate() fetches a flat JSON object of values from the URL in the
// setting "remoteconfig.url" (the stand-in server's /remoteconfig); with no setting the fetch fails,
// as offline. Missing keys read as false / "" / 0, as in the real SDK.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private JsonObject active = new JsonObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        String url = System.getProperty("remoteconfig.url");
        new Thread(() -> {
            try {
                if (url == null) {
                    throw new IOException("remote config unreachable");
                }
                try (InputStreamReader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                    active = JsonParser.parseReader(reader).getAsJsonObject();
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    private JsonElement value(String key) {
        JsonElement element = active.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public boolean getBoolean(String key) {
        JsonElement element = value(key);
        return element != null && element.getAsBoolean();
    }

    public String getString(String key) {
        JsonElement element = value(key);
        return element == null ? "" : element.getAsString();
    }

    public long getLong(String key) {
        JsonElement element = value(key);
        return element == null ? 0 : element.getAsLong();
    }
}
