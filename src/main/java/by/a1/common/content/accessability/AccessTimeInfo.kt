/*
 * Models whether an access record exists and, when it does, builds a one-line purchase description
 * for display. Present takes the expiry date and available period from the Rented and
 * RentActivated statuses when it is constructed. getPurchaseInfoText then picks a lowercased
 * content-type word from the content's type and reads the current time once from Ntp. It fills
 * localized templates with count and text pairs from ExpirationTimeTextUtils, choosing the pieces
 * by status. Absent carries no data.
 */
package by.a1.common.content.accessability

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.ContentType
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.purchases.AccessStatus
import by.a1.common.helpers.time.ExpirationTimeTextUtils
import by.a1.common.helpers.time.Ntp
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

public sealed class AccessTimeInfo {
    public object Absent : AccessTimeInfo()

    public data class Present(val content: PurchasableIdentity.Content?, val status: AccessStatus) : AccessTimeInfo() {
        /**
         * Only the two rent statuses carry an expiry; every other status gives null. A Rented
         * access with a null expiry falls back to the Z0 wording, and a RentActivated one gets no
         * access part.
         */
        private val accessExpiresAt: Date? =
            when (status) {
                is AccessStatus.Purchased.Rented -> status.expiresAt
                is AccessStatus.Purchased.RentActivated -> status.expiresAt
                else -> null
            }
        /**
         * If this is null or reports isUnlimited(), getPurchaseInfoText skips the detailed
         * sentence and returns the short R.string.R text.
         */
        val availableForDuration: PeriodItem? =
            when (status) {
                is AccessStatus.Purchased.Rented -> status.availableForDuration
                is AccessStatus.Purchased.RentActivated -> status.availableForDuration
                else -> null
            }

        public fun getPurchaseInfoText(resources: Resources): String {
            // Lowercased with Locale.ROOT, so the casing does not follow the device locale.
            // CHANNELS has a word here but not in the RentActivated mapping below, where it falls
            // back to A1.
            val contentTypeText: String =
                resources.getString(
                    when (content?.contentIdentity?.type) {
                        ContentType.MOVIES -> R.string.I1
                        ContentType.SERIES -> R.string.y3
                        ContentType.CHANNELS -> R.string.z
                        ContentType.SEASONS -> R.string.t3
                        ContentType.AUDIOSHOWS -> R.string.n
                        else -> R.string.A1
                    },
                ).lowercase(Locale.ROOT)
            // The detailed sentence is built only for a limited rental: the status is not
            // Unlimited and the period is non-null and not unlimited. For example, Rented with a
            // 48-hour period qualifies, while any period whose isUnlimited() is true does not.
            return if (status !is AccessStatus.Purchased.Unlimited &&
                availableForDuration != null && !availableForDuration.isUnlimited()
            ) {
                val purchaseInfoText = resources.getString(R.string.O, contentTypeText)
                // Read once and shared by both remaining-time calculations below, so they agree on
                // the same moment.
                val currentTime: Long = Ntp.getOrCreate(TvApplication.instance).getCurrentTime()
                // Pair of separator and expiry text. A Rented access with a known expiry gets ", "
                // plus the formatted remaining time. Anything else gets a space plus the Z0 string
                // and an empty expiry text.
                val (duration, expirationText) =
                    if (status is AccessStatus.Purchased.Rented && accessExpiresAt != null) {
                        // Expiry minus now. For example, 10,000,000 minus 6,400,000 leaves
                        // 3,600,000. It becomes negative once the expiry has passed and is handed
                        // to the formatter unchanged.
                        val availableFor: Long = accessExpiresAt.time - currentTime
                        val expirationTimeText =
                            ExpirationTimeTextUtils.formatExpirationCount(
                                resources,
                                availableFor,
                            )
                        val expirationDuration: Long = expirationTimeText.first
                        val expirationPassedDurationText: String = expirationTimeText.second
                        val expirationText =
                            resources.getString(
                                R.string.r4,
                                expirationDuration,
                                expirationPassedDurationText,
                            )
                        ", " to expirationText
                    } else {
                        " ${resources.getString(R.string.Z0)}" to ""
                    }
                val accessText =
                    when (status) {
                        is AccessStatus.Purchased.Rented -> {
                            // The whole rental period is converted to milliseconds so it can go
                            // through the same formatter as the remaining time. Only this call
                            // passes the extra true flag.
                            val fullDuration: Long = availableForDuration.toTimeInterval(TimeUnit.MILLISECONDS)
                            val fullDurationTime: Pair<Long, String> =
                                ExpirationTimeTextUtils.formatExpirationCount(
                                    resources,
                                    fullDuration,
                                    true,
                                )
                            val fullDurationText =
                                resources.getString(
                                    R.string.M,
                                    contentTypeText,
                                    fullDurationTime.first,
                                    fullDurationTime.second,
                                )
                            // Drops whitespace that the filled template may leave at either end
                            // before it is joined into the sentence.
                            fullDurationText.trim()
                        }

                        is AccessStatus.Purchased.RentActivated -> {
                            // A separate type-to-string mapping used only for activated rentals;
                            // it has no CHANNELS entry.
                            val contentTypeFullText =
                                resources.getString(
                                    when (content?.contentIdentity?.type) {
                                        ContentType.MOVIES -> R.string.J1
                                        ContentType.SERIES -> R.string.z3
                                        ContentType.SEASONS -> R.string.u3
                                        ContentType.AUDIOSHOWS -> R.string.o
                                        else -> R.string.A1
                                    },
                                ).lowercase(Locale.ROOT)
                            // When an activated rental has no expiry date, the access part is left
                            // empty.
                            accessExpiresAt?.let { accessExpireDate ->
                                val availableFor: Long = accessExpireDate.time - currentTime
                                val expirationTimeText =
                                    ExpirationTimeTextUtils.formatExpirationCount(resources, availableFor)
                                val expirationDuration: Long = expirationTimeText.first
                                val expirationPassedDurationText: String = expirationTimeText.second
                                resources.getString(
                                    R.string.Z2,
                                    expirationDuration,
                                    expirationPassedDurationText,
                                    contentTypeFullText,
                                )
                            } ?: ""
                        }

                        else -> ""
                    }
                "$purchaseInfoText$duration$expirationText. $accessText."
            } else {
                // Fallback for unlimited or open-ended access; only the type word is inserted into
                // the template.
                resources.getString(R.string.R, contentTypeText)
            }
        }
    }
}
