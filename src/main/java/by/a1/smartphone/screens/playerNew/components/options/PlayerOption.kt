/*
 * Models the three kinds of entries in the player options menu. Each carries its own click
 * callback: plain selectable rows, quality rows with an extra active flag, and grid tiles with an
 * optional subtitle and an icon given as a drawable resource or vector.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Типы опций для отображения
 */
sealed class PlayerOption {
    data class SelectableOption(
        val title: String,
        val isSelected: Boolean = false,
        val onClick: () -> Unit
    ) : PlayerOption()

    data class QualityOption(
        val title: String,
        val isSelected: Boolean = false,
        val isActive: Boolean = false,
        val onClick: () -> Unit
    ) : PlayerOption()

    data class GridOption(
        val title: String,
        val subtitle: String? = null,
        @param:DrawableRes val iconRes: Int? = null,
        val icon: ImageVector? = null,
        val onClick: () -> Unit
    ) : PlayerOption()
}
