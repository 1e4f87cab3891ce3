/*
 * Compose modifiers and a lazy-grid helper that connect TV screen sections and focusable items to
 * a TvFocusScope. Section modifiers store each section's root-relative top and height under one or
 * more keys and remove those entries when the modifier leaves composition. Item modifiers register
 * a focus position, a fallback position and a focus requester with the scope's controller and
 * registry while composed, and report the item to the controller when it gains focus.
 * tvFocusableItemInSection looks up the section index first, so the section key must already be
 * registered in the scope.
 */
package by.a1.androidTv.newscreens.focussystem.helper

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot

import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition

internal fun LazyGridScope.fullWidthItem(
    key: Any,
    content: @Composable LazyGridItemScope.() -> Unit,
) {
    // A span of maxLineSpan makes the item fill the whole row whatever the grid's column count.
    item(
        key = key,
        span = { GridItemSpan(maxLineSpan) },
        content = content,
    )
}

internal fun Modifier.tvFocusSection(
    scope: TvFocusScope,
    sectionKey: String,
): Modifier {
    return tvFocusSectionBounds(scope, listOf(sectionKey))
}

internal fun Modifier.tvFocusSectionBounds(
    scope: TvFocusScope,
    sectionKeys: List<String>,
): Modifier = composed {
    // Changing the scope or key list disposes the effect, so bounds for the old keys are removed;
    // new bounds arrive on the next layout pass.
    DisposableEffect(scope, sectionKeys) {
        onDispose {
            sectionKeys.forEach(scope::removeSectionBounds)
        }
    }

    // Reports the vertical position and height of the section for every key it covers
    onGloballyPositioned { coordinates ->
        val bounds = TvFocusBounds(
            top = coordinates.positionInRoot().y,
            height = coordinates.size.height,
        )
        // The same bounds are stored under every key, so several keys share one vertical region.
        sectionKeys.forEach { sectionKey ->
            scope.putSectionBounds(sectionKey, bounds)
        }
    }
}

internal fun Modifier.focusableTvFocusSection(
    scope: TvFocusScope,
    sectionKey: String,
): Modifier {
    return focusableTvFocusSectionBounds(scope, listOf(sectionKey))
}

internal fun Modifier.focusableTvFocusSectionBounds(
    scope: TvFocusScope,
    sectionKeys: List<String>,
): Modifier {
    // focusGroup makes the section's focusable children move focus as one group, while the bounds
    // still come from this node.
    return tvFocusSectionBounds(scope, sectionKeys)
        .focusGroup()
}

internal fun Modifier.tvFocusableItem(
    scope: TvFocusScope,
    sectionKey: String,
    sectionIndex: Int,
    itemKey: String,
    itemIndex: Int,
    hasFocus: Boolean = true,
    onFocus: (() -> Unit)? = null,
): Modifier = composed {
    val focusPosition = TvFocusPosition(
        sectionKey = sectionKey,
        sectionIndex = sectionIndex,
        itemKey = itemKey,
        itemIndex = itemIndex,
    )

    // Registers the item while it is in composition and removes it again when it leaves
    DisposableEffect(scope, focusPosition, hasFocus) {
        scope.focusController.putFallbackPosition(sectionKey, sectionIndex, itemKey, itemIndex)
        scope.focusRegistry.registerPosition(focusPosition, hasFocus)

        // Cleans up the controller item, the registry item and the cached requester, so a disposed
        // item cannot be focused by key.
        onDispose {
            scope.focusController.removeSectionItem(sectionKey, itemKey)
            scope.focusRegistry.removeItem(sectionKey, itemKey)
            scope.focusRegistry.unregisterItemRequester(sectionKey, itemKey)
        }
    }

    // The requester is looked up by section and item key, so recomposition reuses the same one.
    focusRequester(scope.focusRegistry.getOrCreateRequester(sectionKey, itemKey))
        .focusProperties { canFocus = hasFocus }
        .onFocusChanged { focusState ->
            if (focusState.isFocused) {
                // Runs only on gaining focus, not on losing it; onFocus runs after the controller
                // is updated.
                scope.focusController.focusIfUnset(sectionKey, sectionIndex, itemKey, itemIndex)
                onFocus?.invoke()
            }
        }
        .focusable(hasFocus)
}

internal fun Modifier.tvFocusableItemInSection(
    scope: TvFocusScope,
    sectionKey: String,
    itemKey: String,
    itemIndex: Int,
    hasFocus: Boolean = true,
    onFocus: (() -> Unit)? = null,
): Modifier {
    // Throws IllegalArgumentException if the section key has no registered index.
    val sectionIndex = requireNotNull(scope.getRegisteredIndex(sectionKey)) {
        "Focus section '$sectionKey' is not registered in TvFocusableGridScreen."
    }

    return tvFocusableItem(
        scope = scope,
        sectionKey = sectionKey,
        sectionIndex = sectionIndex,
        itemKey = itemKey,
        itemIndex = itemIndex,
        hasFocus = hasFocus,
        onFocus = onFocus,
    )
}
