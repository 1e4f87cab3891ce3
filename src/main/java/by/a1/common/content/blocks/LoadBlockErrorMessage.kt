/*
 * Builds the log text for a failed block load.
 */
package by.a1.common.content.blocks

internal class LoadBlockErrorMessage(private val e: Throwable) : () -> String {
  override fun invoke(): String = "loadBlock err: $e"
}
