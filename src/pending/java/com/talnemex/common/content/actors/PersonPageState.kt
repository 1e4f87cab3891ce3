/*
 * Pairs the loaded person with the non-null content blocks for display.
 */
package com.talnemex.common.content.actors

data class PersonPageState(
    val personItem: PersonItem,
    val blocks: List<Any>
)
