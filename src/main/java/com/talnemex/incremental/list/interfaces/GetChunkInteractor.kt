package com.talnemex.incremental.list.interfaces

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor

/** Loads one chunk of a list: the items for the params and the params of the next chunk. */
interface GetChunkInteractor<TParams, TItem> : SingleInteractor<ItemsChunk<TParams, TItem>, TParams>
