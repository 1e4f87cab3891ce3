// Stand-in for the Youbora (NPAW) player adapter (the Youbora SDK is served by no registry): keeps the view's
// playback flags (started, joined, paused, seeking, buffering) and reports each fired event, with the player's
// playhead and duration, through its Plugin (see Plugin).
package com.npaw.youbora.lib6.adapter;

import com.npaw.youbora.lib6.plugin.Plugin;

public class PlayerAdapter<PlayerT> {
    private final PlayerT player;
    private final Flags flags = new Flags();
    private Plugin plugin;

    public PlayerAdapter(PlayerT player) {
        this.player = player;
    }

    public PlayerT getPlayer() { return player; }

    public Flags getFlags() { return flags; }

    public void setPlugin(Plugin plugin) { this.plugin = plugin; }

    public Double getPlayhead() { return null; }

    public Double getDuration() { return null; }

    public String getPlayerName() { return null; }

    public void fireStart() {
        if (flags.started) return;
        flags.started = true;
        report("start");
    }

    public void fireJoin() {
        if (!flags.started) fireStart();
        if (flags.joined) return;
        flags.joined = true;
        report("join");
    }

    public void firePause() {
        if (!flags.joined || flags.paused) return;
        flags.paused = true;
        report("pause");
    }

    public void fireResume() {
        if (!flags.paused) return;
        flags.paused = false;
        report("resume");
    }

    public void fireSeekBegin() {
        if (!flags.joined || flags.seeking) return;
        flags.seeking = true;
        report("seek begin");
    }

    public void fireSeekEnd() {
        if (!flags.seeking) return;
        flags.seeking = false;
        report("seek end");
    }

    public void fireBufferBegin() {
        if (!flags.joined || flags.buffering) return;
        flags.buffering = true;
        report("buffer begin");
    }

    public void fireBufferEnd() {
        if (!flags.buffering) return;
        flags.buffering = false;
        report("buffer end");
    }

    public void fireError(String code, String message, String metadata) {
        report("error " + code + " " + message + " " + metadata);
    }

    public void fireStop() {
        if (!flags.started) return;
        flags.reset();
        report("stop");
    }

    private void report(String event) {
        if (plugin != null) plugin.report(event + " playhead=" + getPlayhead() + " duration=" + getDuration() + " player=" + getPlayerName());
    }

    public static class Flags {
        boolean started, joined, paused, seeking, buffering;

        public boolean isStarted() { return started; }
        public boolean isJoined() { return joined; }
        public boolean isPaused() { return paused; }
        public boolean isSeeking() { return seeking; }
        public boolean isBuffering() { return buffering; }

        void reset() { started = joined = paused = seeking = buffering = false; }
    }
}
