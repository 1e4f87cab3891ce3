// Stand-in for the Conviva SDK (com.conviva.sdk), which no registry serves: the members the
// sources call. It keeps the last value of each reported metric; nothing is sent.
package com.conviva.sdk;

import java.util.HashMap;
import java.util.Map;

public class ConvivaExperienceAnalytics {

    public interface ICallback {
        void update();

        void update(String value);
    }

    protected final Map<String, Object> metrics = new HashMap<>();
    protected ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void reportPlaybackMetric(String key, Object... values) {
        metrics.put(key, values.length == 0 ? null : values[0]);
    }

    public void reportPlaybackError(String message, ConvivaSdkConstants.ErrorSeverity severity) {
        metrics.put("error", message);
    }
}
