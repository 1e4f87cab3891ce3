/*
 * Adapts a plain function of offset and limit into an AllItemsLoader, so paging works without
 * writing a subclass.
 */
package com.talnemex.api.util

import by.a1.common.api.response.ListItemsResponse
import rx.Single

class AllItemsLoaderImpl<T>(private val createLoad: (offset: Int, limit: Int) -> Single<ListItemsResponse<T>>) : AllItemsLoader<T>() {

    override fun createLoad(offset: Int, limit: Int): Single<ListItemsResponse<T>> {
        return createLoad.invoke(offset, limit)
    }
}
