package by.a1.common.content.votes

import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import com.talnemex.v3.dto.VoteDto
import com.talnemex.v3.items.VoteItem
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import toothpick.InjectConstructor

interface VoteApiInterface {
    @POST("/v1/{resourceType}/{id}/votes/{action}")
    suspend fun vote(
        @Path("resourceType") resourceType: String,
        @Path("id") id: String,
        @Path("action") action: String
    ): OneItemResponse<VoteDto>

    @GET("/v1/{resourceType}/{id}/votes")
    suspend fun getVote(@Path("resourceType") resourceType: String, @Path("id") id: String): OneItemResponse<VoteDto>

    @DELETE("/v1/{resourceType}/{id}/votes")
    suspend fun deleteVote(@Path("resourceType") resourceType: String, @Path("id") id: String): BaseServerResponseImpl
}

@InjectConstructor
class VoteRepository(private val apiProvider: ApiProvider) {
    private fun api(): VoteApiInterface = apiProvider.createService(VoteApiInterface::class.java, ClientType.AUTH)

    suspend fun getVote(resourceType: String, id: String): VoteItem? =
        VoteItem.fromDto(api().getVote(resourceType, id).data)

    suspend fun vote(resourceType: String, id: String, action: String): VoteItem =
        VoteItem.fromDto(api().vote(resourceType, id, action).data)

    suspend fun deleteVote(resourceType: String, id: String) {
        api().deleteVote(resourceType, id)
    }
}
