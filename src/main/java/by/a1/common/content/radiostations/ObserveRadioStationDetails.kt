/*
 * Exposes a radio station's details by id as a Flow, passing the call straight to the repository.
 */
package by.a1.common.content.radiostations

import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class ObserveRadioStationDetails(
    private val repository: RadioStationsRepository,
) {
    operator fun invoke(id: String): Flow<RadioStationDetailsItem> = repository.getFlow(id)
}
