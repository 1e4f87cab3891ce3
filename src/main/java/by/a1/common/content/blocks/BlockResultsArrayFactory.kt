/*
 * Creates an all-null results array with one slot per given flow.
 */
package by.a1.common.content.blocks

import kotlinx.coroutines.flow.Flow

class BlockResultsArrayFactory(
    private val flows: Array<Flow<List<Any?>?>>,
) : () -> Array<List<Any?>?> {
  override fun invoke(): Array<List<Any?>?> = arrayOfNulls<List<Any?>?>(flows.size)
}
