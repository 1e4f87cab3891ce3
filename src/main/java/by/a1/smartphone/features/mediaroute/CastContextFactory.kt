/*
 * Wraps Cast framework entry points so that any exception while getting the shared CastContext or
 * setting up the media route button is logged instead of thrown.
 */
package by.a1.smartphone.features.mediaroute

import android.content.Context
import android.view.Menu
import by.a1.common.TvApplication
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.talnemex.utils.LogTv

object CastContextFactory {
    /**
     * Gives Java callers a no-argument overload and returns null when the Cast context cannot be
     * obtained.
     */
    @JvmOverloads
    fun getSharedInstance(context: Context = TvApplication.instance) = try {
        CastContext.getSharedInstance(context)
    } catch (dnb: Exception) {
        LogTv.e(this, dnb)
        null
    }

    fun setUpMediaRouteButton(context: Context, menu: Menu, menuId: Int) {
        try {
            CastButtonFactory.setUpMediaRouteButton(context, menu, menuId)
        } catch (dnb: Exception) {
            LogTv.e(this, dnb)
        }
    }

    fun setUpMediaRouteButton(menu: Menu, menuId: Int) =
        setUpMediaRouteButton(TvApplication.instance, menu, menuId)
}
