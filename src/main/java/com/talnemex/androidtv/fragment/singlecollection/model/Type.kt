/*
 * Enumerates two presentation styles, tabs and chips, carrying no data.
 */
package com.talnemex.androidtv.fragment.singlecollection.model

enum class Type {
    TABS,
    CHIPS
}
