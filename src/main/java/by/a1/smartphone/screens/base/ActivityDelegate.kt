package by.a1.smartphone.screens.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import by.a1.smartphone.screens.main.MainActivity
import kotlin.reflect.KProperty

object ActivityDelegate {

    /**
     * Property delegate: a Fragment declaring a val by this looks up the host again on every read
     * and never caches it.
     */
    operator fun getValue(thisRef: Fragment, property: KProperty<*>): MainActivity? {
        return thisRef.getMainActivity()
    }

    // The host MainActivity, or null when there is none or it is not yet created.
    fun Fragment.getMainActivity(): MainActivity? = try {
        val context = activity ?: context
        (context as? MainActivity).takeIf { it?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true }
    } catch (e: Throwable) {
        // Any exception during the lookup also yields null instead of reaching the caller.
        null
    }

    @JvmName("mainActivityOf")
    fun getMainActivity(fragment: Fragment): MainActivity? = fragment.getMainActivity()
}
