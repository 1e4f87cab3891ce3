/*
 * Lets a host expose its EnterTransitionHelper so fragment helpers can forward transition calls to
 * it.
 */
package com.talnemex.androidtv.transitions

interface SupportsEnterTransition {
    val transitionHelper: EnterTransitionHelper
}
