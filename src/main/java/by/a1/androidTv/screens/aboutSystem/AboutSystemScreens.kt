/*
 * Lists the about-system sections, each pairing a fixed route string with a display name looked up
 * from localized string resources.
 */
package by.a1.androidTv.screens.aboutSystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R

enum class AboutSystemScreens(val route: String) {
    PERSONAL_DATA(route = "personal_data"),
    SUBSCRIPTIONS(route = "subscriptions"),
    SECURITY(route = "security"),
    PROMO_CODE(route = "promo_code"),
    STATISTICS("statistics"),
    PURCHASES("purchases");

    val screenName: String
        /**
         * The getter must be composable because stringResource only works inside a composition.
         * The exhaustive when has no else branch, so a new constant will not compile without its
         * own name here.
         */
        @Composable get() = when (this) {
            PERSONAL_DATA -> {
                stringResource(R.string.personal_data)
            }

            SUBSCRIPTIONS -> {
                stringResource(R.string.subscriptions)
            }

            SECURITY -> {
                stringResource(R.string.security)
            }

            PROMO_CODE -> {
                stringResource(R.string.promo)
            }

            STATISTICS -> stringResource(id = R.string.watch_statistics)

            PURCHASES -> stringResource(id = R.string.purchases)
        }

}
