package by.a1.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import by.a1.common.connectivity.ConnectionStateProvider
import com.talnemex.libapplication.ApplicationBase

class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Uses the application instance, not the receiver's context, on every broadcast.
        ConnectionStateProvider.register(ApplicationBase.instance)
        // the connectivity library's provider, whose status its ConnectionManager publishes, follows the network too
        com.talnemex.connectivity.ConnectionStateProvider.init(ApplicationBase.instance)
    }
}
