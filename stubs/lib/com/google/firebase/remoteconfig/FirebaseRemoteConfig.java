// Stand-in for Firebase Remote Config, which no registry here serves: fetches the values from the stand-in backend.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plain stand-in for Firebase Remote Config with the members the app calls. fetchAndActivate reads
 * a JSON object of values from {melbevio.server}/remoteconfig (the project's server setting; unset,
 * the fetch fails) and activates them over the defaults; getString answers the active value, or
 * the default, or "".
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Kept but never read: unlike Firebase, fetchAndActivate here fetches on every call
        // without honouring the minimum fetch interval.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (this) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** Fetches on a background thread; the task fails when the server can't be reached or answers no object. */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                String root = System.getProperty("melbevio.server");
                if (root == null) throw new IllegalStateException("no remote config server set (melbevio.server)");
                HttpURLConnection c = (HttpURLConnection) new URL(root + "/remoteconfig").openConnection();
                if (c.getResponseCode() != 200) throw new IllegalStateException("remote config: HTTP " + c.getResponseCode());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                JSONObject values = new JSONObject(out.toString("UTF-8"));
                synchronized (this) {
                    active.clear();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        active.put(key, values.optString(key, ""));
                    }
                }
                // Always true here, while Firebase answers false when the fetched values were
                // already active.
                result.setResult(true);
            } catch (Exception e) {
                result.setException(e);
            }
        }, "remote-config-fetch").start();
        return result.getTask();
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
