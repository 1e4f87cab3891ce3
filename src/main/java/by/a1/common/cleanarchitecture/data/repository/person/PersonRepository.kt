/*
 * Repository contract that loads a person by id and delivers it as a Flow of the network Result
 * wrapper.
 */
package by.a1.common.cleanarchitecture.data.repository.person

import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow

interface PersonRepository {

    suspend fun getPerson(id: String): Flow<Result<PersonItem>>
}
