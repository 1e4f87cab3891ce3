package com.talnemex.v3.navigation

import java.io.Serializable

/**
 * Carries a list through a Bundle as one Serializable; the items must be serializable themselves.
 */
class ListWrapper<T>(val items: List<T>) : Serializable
