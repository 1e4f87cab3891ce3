/*
 * Snapshot of loaded block entries plus a flag marking loading finished.
 */
package com.talnemex.common.content.blocks

data class BlocksLoadingState(val blocksWithItems: List<Any>, val isAllLoaded: Boolean)
