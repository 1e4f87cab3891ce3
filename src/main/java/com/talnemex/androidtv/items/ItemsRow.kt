/*
 * Declares a row type that exposes its contents as a typed list.
 */
package com.talnemex.androidtv.items

interface ItemsRow<T> {
    val items: List<T>
}
