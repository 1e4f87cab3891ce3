/*
 * Enumerates the two navigation styles: tabs and chips.
 */
package com.talnemex.androidtv.fragment.singlecollection.navigation.model

enum class Type {
    TABS, CHIPS
}
