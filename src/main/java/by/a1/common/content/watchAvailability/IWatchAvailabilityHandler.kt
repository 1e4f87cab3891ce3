/*
 * Combines subscription, EULA-acceptance and age-restriction handling into one contract that can
 * also restart the watch-availability check.
 */
package by.a1.common.content.watchAvailability

import by.a1.common.content.base.WithAgeRestriction
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.payments.base.ISubscribeHandler

interface IWatchAvailabilityHandler : ISubscribeHandler, WithEulaAcceptance, WithAgeRestriction {
    fun restartWatchAvailability()
}
