package by.a1.common.cache

import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A movie loaded from the server is kept in the cache database and served from it once the server is gone,
 * also after an item of another type is stored under the same id; a zero live time always misses and an item past
 * its live time is not served.
 */
@RunWith(RobolectricTestRunner::class)
class CacheDbManagerTest {

    @Test
    fun loadedItemsAreServedFromTheCacheDatabase() = runBlocking {
        val backend = StubBackend.start(18080)
        val scope = KTP.openRootScope()
        signIn(scope)
        val loaded = scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1")
        backend.stop()

        val again = MoviesRepository(scope.getInstance(by.a1.common.cleanarchitecture.network.retrofit.ApiProvider::class.java))
        assertTrue(again.hasInCache("m-1"))
        assertEquals(loaded.id, again.getMovieDetails("m-1").id)
        DbCache.put(FavoritesManager.FavoritesItems(emptySet()), "m-1", "")
        assertTrue(again.hasInCache("m-1"))

        assertNull(CacheDbManager.getCachedItem(MovieDetailsItem::class.java, "m-1", 0L))
        Thread.sleep(5)
        assertNull(CacheDbManager.getCachedItem(MovieDetailsItem::class.java, "m-1", 1L))
        assertEquals("m-1", CacheDbManager.getCachedItem(MovieDetailsItem::class.java, "m-1", -1L)!!.item.id)
        CacheDbManager.removeByType(MovieDetailsItem::class.java)
        assertFalse(again.hasInCache("m-1"))
    }
}
