/*
 * Immutable UI state pairing a person with their display blocks.
 */
package by.a1.common.content.actors

import androidx.compose.runtime.Immutable

@Immutable
data class PersonPageState(
    val personItem: PersonItem,
    val blocks: List<Any>,
)
