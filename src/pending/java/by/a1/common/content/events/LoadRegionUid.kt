/*
 * Reads the network info from networkInfoCache and returns its regionUid.
 */
package by.a1.common.content.events

internal suspend fun EventsRepository.loadRegionUid(): String {
	return (networkInfoCache.get()).regionUid
}
