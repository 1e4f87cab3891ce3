/*
 * Normalizes the lists of excluded device models, manufacturers and types by lowercasing every
 * entry, and turns any missing list into an empty one.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist

import by.a1.common.cleanarchitecture.data.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigResponse
import by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import java.util.Locale
import toothpick.InjectConstructor

@InjectConstructor
class NoVpaidDevicesListConfigMapper : MapperWithNull<NoVPaidDevicesListConfigItem,
    NoVPaidDevicesListConfigResponse> {

    /**
     * Entries are only lowercased, not trimmed or deduplicated, so "Foo " and "foo" stay two
     * separate entries.
     */
    override fun map(response: NoVPaidDevicesListConfigResponse?): NoVPaidDevicesListConfigItem {
        return NoVPaidDevicesListConfigItem(
            models = response?.models?.map { it.toLowerCaseEnglish() } ?: emptyList(),
            manufacturers = response?.manufacturers?.map { it.toLowerCaseEnglish() } ?: emptyList(),
            types = response?.types?.map { it.toLowerCaseEnglish() } ?: emptyList()
        )
    }

    /**
     * The English locale keeps results independent of the device locale. Under a Turkish locale,
     * "TITAN" would lowercase with a dotless ı, but here it becomes "titan".
     */
    private fun String.toLowerCaseEnglish(): String = lowercase(Locale.ENGLISH)
}
