package by.a1.common.content.blocks

internal class GetBlocksWithItemsForPageInvoke2Flows1_2_2_1(private val e: Throwable) : () -> String {
  /**
   * The message string is built on each call, not at construction.
   */
  override fun invoke(): String = "loadBlock err: $e"
}
