/*
 * Pairs loaded block entries, typed as Any, with an all-loaded flag.
 */
package by.a1.common.content.blocks

data class BlocksLoadingState(
    val blocksWithItems: List<Any>,
    val isAllLoaded: Boolean
)
