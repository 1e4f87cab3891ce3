package com.talnemex.androidtv.items

/**
 * Singleton with no state; every reference is the same instance.
 */
object StubHeader
