/*
 * Exposes PendingIntent.FLAG_IMMUTABLE through a project-local holder object.
 */
package by.a1.commonUtils.consts

import android.app.PendingIntent

object  PendingIntentCompat {
	val FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE
}
