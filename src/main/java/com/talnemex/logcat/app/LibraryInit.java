/*
 * Receives broadcasts, but onReceive does nothing with the context or intent.
 */
package com.talnemex.logcat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
