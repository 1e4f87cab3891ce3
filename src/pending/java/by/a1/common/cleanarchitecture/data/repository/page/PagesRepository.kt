package by.a1.common.cleanarchitecture.data.repository.page

interface PagesRepository {
    suspend fun pages(): RemoteResult<List<Page>>
    suspend fun loadPage(pageId: String): RemoteResult<Page>
    /**
     * Unlike loadPage, this takes a pullRefresh flag that is false unless the caller passes it.
     */
    suspend fun getPageById(pageId: String, pullRefresh: Boolean = false): RemoteResult<Page>
}
