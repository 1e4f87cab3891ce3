/*
 * The two states of the related-content panel: collapsed or expanded.
 */
package by.a1.smartphone.screens.playerNew.components

enum class RelatedPanelState {
    COLLAPSED,
    EXPANDED
}
