/*
 * Groups three callbacks so a caller can pass them as one value.
 */
package by.a1.androidTv.newscreens.base.attention.data

data class AttentionBoxActions(
    val onAccess: () -> Unit,
    val onClose: () -> Unit,
    val onBack: () -> Unit
)
