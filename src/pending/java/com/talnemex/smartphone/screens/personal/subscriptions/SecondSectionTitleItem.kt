/*
 * Lazy-list item that renders the fragment's section title with the second-section title string;
 * the item scope is not used.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import resources.Strings

private class SecondSectionTitleItem(private val fragment: SubscriptionsFragment) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        fragment.SectionTitle(Strings.secondSectionTitle)
    }
}
