/*
 * Adapts a function to AllItemsLoader, forwarding every page request to the constructor lambda
 * with the same skip and page size.
 */
package com.talnemex.common.api

import com.talnemex.common.api.response.ListItemsResponse
import rx.g_2

class AllItemsLoaderImpl<T>(private val createLoad: (skip: Int, pageSize: Int) -> g_2<ListItemsResponse<T>>) :
    AllItemsLoader<T>() {

    override fun createLoad(skip: Int, pageSize: Int): g_2<ListItemsResponse<T>> {
        return createLoad.invoke(skip, pageSize)
    }
}
