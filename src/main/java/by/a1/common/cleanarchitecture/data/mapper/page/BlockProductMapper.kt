/*
 * Maps a possibly null product response to a BlockProduct, with an empty string for each missing
 * url, name or description.
 */
package by.a1.common.cleanarchitecture.data.mapper.page

import by.a1.common.cleanarchitecture.data.model.page.BlockProductResponse
import by.a1.common.cleanarchitecture.domain.model.page.BlockProduct
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BlockProductMapper : MapperWithNull<BlockProduct, BlockProductResponse> {
    override fun map(response: BlockProductResponse?): BlockProduct = BlockProduct(
        url = response?.url ?: "",
        name = response?.name ?: "",
        description = response?.description ?: "",
    )
}
