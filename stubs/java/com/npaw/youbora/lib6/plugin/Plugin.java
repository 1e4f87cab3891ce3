// Stand-in for the Youbora (NPAW) plugin (the Youbora SDK is served by no registry, and no account code was
// issued): it sends nothing; each view event its adapter fires is written to the log under the tag "Youbora",
// with the options in force, until the plugin is disabled.
package com.npaw.youbora.lib6.plugin;

import android.util.Log;

import com.npaw.youbora.lib6.adapter.PlayerAdapter;

public class Plugin {
    private final Options options;
    private PlayerAdapter<?> adapter;
    private boolean enabled = true;

    public Plugin(Options options) {
        this.options = options;
    }

    public Options getOptions() { return options; }

    public PlayerAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(PlayerAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) adapter.setPlugin(this);
    }

    public void fireInit() { report("init"); }

    public void disable() {
        report("disable");
        enabled = false;
    }

    public void report(String event) {
        if (enabled) Log.i("Youbora", event + " " + options);
    }
}
