package com.talnemex.v3.navigation

import android.os.Bundle

/**
 * Stateless no-op: invoking it leaves the bundle unchanged.
 */
internal object PageInternalExtras : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        // No extras to add.
    }
}
