package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Single

/**
 * The TV's continue-watching list reloads its shown pages, and a later scroll to the end shows the loading row again.
 */
@RunWith(RobolectricTestRunner::class)
class ObserveListStateWithReloadInteractorTest {

    @Test
    fun aPageLoadedAfterAReloadShowsLoading() {
        val loader = object : SingleInteractor<ItemsChunk<Int, String>, Int> {
            override fun interact(params: Int): Single<ItemsChunk<Int, String>> =
                Single.just(ItemsChunk(listOf("item$params"), nextChunkParams = params + 1))
        }
        val interactor = ObserveListStateWithReloadInteractor(loader, 0)
        val states = mutableListOf<ItemsListState<String>>()
        interactor.interact(NoParams()).subscribe { states += it }
        assertTrue(interactor.reloadChunks())
        assertEquals(listOf("item0"), states.last().items)

        val before = states.size
        interactor.handleScrollNearToEnd()
        assertTrue(states[before].isLoading)
        assertEquals(listOf("item0", "item1"), states.last().items)
    }
}
