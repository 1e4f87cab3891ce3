package by.a1.common.helpers.time

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A rental period is told in days, rounded up: 48 hours is two days, and so is 25 and a half hours.
 */
class ExpirationTimeTextUtilsTest {

    @Test
    fun onlyHoursBeyondWholeDaysAddADay() {
        assertEquals(2L to TimeUnit.DAYS, ExpirationTimeTextUtils.splitDuration(TimeUnit.HOURS.toMillis(48)))
        assertEquals(2L to TimeUnit.DAYS, ExpirationTimeTextUtils.splitDuration(TimeUnit.MINUTES.toMillis(25 * 60 + 30)))
    }
}
