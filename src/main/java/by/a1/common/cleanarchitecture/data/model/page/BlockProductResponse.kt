/*
 * Holds a product's url, name and description as read by Gson, with value equality and hashing
 * over those three fields. Keys absent from the JSON stay as empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.page

import com.google.gson.annotations.SerializedName

class BlockProductResponse(
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("description")
    val description: String? = "",
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockProductResponse) return false

        if (url != other.url) return false
        if (name != other.name) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Example: url "a" (hash 97) with name and description null gives 97, then 31*97 = 3007, then
     * 31*3007 = 93217.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BlockProductResponse(url=$url, name=$name, description=$description)"
    }
}
