/*
 * Sealed base class for dialog states, so a when over its subclasses can be exhaustive.
 */
package by.a1.common.utils.dialog

sealed class DialogUiState
