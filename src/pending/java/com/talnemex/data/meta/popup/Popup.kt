/*
 * Popup content: title, body and its actions; only title can be reassigned.
 */
package com.talnemex.data.meta.popup

data class Popup(
        var title: String,
        val body: String,
        val actions: List<PopupAction>
)
