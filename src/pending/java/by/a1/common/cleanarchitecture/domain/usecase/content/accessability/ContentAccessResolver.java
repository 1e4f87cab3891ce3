/*
 * Works out, once at construction, the length of an access-check window in milliseconds from the
 * config. It keeps the NTP clock and app preferences alongside that value for callers.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.datastore.repository.AppPreferences;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.NtpClock;

@InjectConstructor
public final class ContentAccessResolver {
    public final NtpClock ntpTime;
    public final AppPreferences appPreferences;
    /**
     * Set only in the constructor, so a later config change does not alter it for an existing
     * instance.
     */
    public final long accessWindowMillis;

    public ContentAccessResolver(NtpClock ntp, AppPreferences appPreferences, ConfigUseCase configUseCase) {
        Intrinsics.checkNotNullParameter(ntp, "ntp");
        Intrinsics.checkNotNullParameter(appPreferences, "appPreferences");
        Intrinsics.checkNotNullParameter(configUseCase, "configUseCase");
        this.ntpTime = ntp;
        this.appPreferences = appPreferences;
        // Configured interval in minutes, 60 when absent, converted to milliseconds.
        Integer intervalMinutes = configUseCase.getConfig().accessCheckIntervalMinutes;
        // Only the first multiplication is done in int; the 1000L widens the rest to long. For
        // example, 15 gives 15 * 60 * 1000 = 900,000 ms, and a null value gives 3,600,000 ms.
        this.accessWindowMillis = (intervalMinutes != null ? intervalMinutes.intValue() : 60) * 60 * 1000L;
    }
}
