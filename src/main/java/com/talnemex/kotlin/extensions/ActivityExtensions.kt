package com.talnemex.kotlin.extensions

import android.app.Activity

/** Finishes the activity unless it is finishing or destroyed already. */
fun Activity.finishSafe() {
    if (!isFinishing && !isDestroyed) finish()
}
