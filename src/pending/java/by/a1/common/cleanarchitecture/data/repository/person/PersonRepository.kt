package by.a1.common.cleanarchitecture.data.repository.person

interface PersonRepository {

    /**
     * Returns the domain Person, not the raw PersonResponse from PersonApi.
     */
    suspend fun getPerson(id: String): RemoteResult<Person>
}
