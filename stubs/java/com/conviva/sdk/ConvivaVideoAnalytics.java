// Stand-in for the Conviva SDK (com.conviva.sdk), which no registry serves: the members the
// sources call. It keeps the session's player and content info; nothing is sent.
package com.conviva.sdk;

import java.util.HashMap;
import java.util.Map;

public class ConvivaVideoAnalytics extends ConvivaExperienceAnalytics {
    private final Map<String, Object> info = new HashMap<>();
    private Object player;
    private boolean sessionActive;

    public void setPlayer(Object player, Map<String, Object> playerInfo) {
        this.player = player;
        info.putAll(playerInfo);
    }

    public void setPlayerInfo(Map<String, Object> playerInfo) {
        info.putAll(playerInfo);
    }

    public void setContentInfo(Map<String, Object> contentInfo) {
        info.putAll(contentInfo);
    }

    public void reportPlaybackRequested(Map<String, Object> contentInfo) {
        sessionActive = true;
        info.putAll(contentInfo);
    }

    public void reportPlaybackEnded() {
        sessionActive = false;
        metrics.clear();
    }
}
