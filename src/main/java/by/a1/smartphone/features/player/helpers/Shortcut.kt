package by.a1.smartphone.features.player.helpers

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.Toast
import by.a1.common.TvApplication
import by.a1.smartphone.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget

internal object Shortcut {
    private const val SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT"

    /**
     * Replaced on every create call, so only the newest pending load is kept here; set back to
     * null by ShortcutCreateTarget.
     */
    internal var target: CustomTarget<Bitmap>? = null

    fun create(id: String, name: String, logoUrl: String) {
        val iconSize = TvApplication.instance.resources.getDimension(android.R.dimen.app_icon_size)
        // The badge takes a fifth of the launcher icon. For example, a 48 px icon gives a radius
        // of 9.6.
        val overlayRadius = iconSize / 5f
        val scheme = TvApplication.instance.resources.getString(R.string.deeplink_scheme)
        val pathToContent = "$scheme://channels/$id"
        val intent = Uri.parse(pathToContent)

        // The private overload takes logoUrl before name, unlike this public one.
        create(id, logoUrl, name, intent, overlayRadius)
    }

    private fun create(
        id: String,
        logoUrl: String,
        name: String,
        uri: Uri,
        overlayRadius: Float
    ) {
        val target = ShortcutCreateTarget(overlayRadius, id, name, uri)
        Glide.with(TvApplication.instance).asBitmap().load(logoUrl)
            .into(target)
        // Assigned after into() starts the load.
        Shortcut.target = target
    }

    @Suppress("DEPRECATION")
    internal fun requestPinShortcut(id: String, name: String, icon: Bitmap, shortcutIntent: Intent) {
        val context = TvApplication.instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcut = ShortcutInfo.Builder(context, id)
                .setIcon(Icon.createWithBitmap(icon))
                .setShortLabel(name)
                .setIntent(shortcutIntent)
                .build()
            // When the service is missing or pinning is unsupported, nothing is pinned and no
            // message is shown.
            context.getSystemService(ShortcutManager::class.java)
                ?.takeIf { it.isRequestPinShortcutSupported }
                ?.requestPinShortcut(shortcut, null)
        } else {
            val addIntent = Intent(SHORTCUT_ACTION).apply {
                // Asks the launcher not to add a second copy of a shortcut with the same name and
                // intent.
                putExtra("duplicate", false)
                putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                putExtra(Intent.EXTRA_SHORTCUT_ICON, icon)
                putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
            }
            context.sendBroadcast(addIntent)
            // Shown right after the broadcast is sent, whether or not the launcher accepts it.
            Toast.makeText(
                context,
                context.resources.getString(R.string.added_shortcut),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
