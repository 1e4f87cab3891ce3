/*
 * Maps a nullable timer response into a BannerTimer, with an empty string for each absent field.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannerTimerResponse
import by.a1.common.cleanarchitecture.domain.model.banners.BannerTimer
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BannerTimerMapper : MapperWithNull<BannerTimer, BannerTimerResponse> {

    /**
     * eventStartDate is copied as the raw string without parsing, so its format is whatever the
     * response carries.
     */
    override fun map(response: BannerTimerResponse?) = BannerTimer(
        title = response?.title ?: "",
        eventStartDate = response?.eventStartDate ?: "",
        bannerId = response?.bannerId ?: ""
    )
}
