package by.a1.common.content.news

import by.a1.common.api.response.OneItemResponse
import com.talnemex.v3.dto.NewsDto
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsApiInterface {
    @GET("/v1/news/{id}.json?expand[news]=images,video_file")
    suspend fun getNews(@Path("id") id: String): OneItemResponse<NewsDto>
}
