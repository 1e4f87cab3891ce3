/*
 * Lazy-list item content that draws SectionTitle with R.string.my_subscriptions and passes
 * withoutSeparator as false.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.androidTv.R

class MySubscriptionsTitleItem{

    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) {
        SectionTitle(titlesId = R.string.my_subscriptions, withoutSeparator = false)
    }

}
