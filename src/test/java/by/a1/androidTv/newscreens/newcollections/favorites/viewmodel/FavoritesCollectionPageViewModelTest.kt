package by.a1.androidTv.newscreens.newcollections.favorites.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** "see all" of the favourites block lists the favourites, and a favourite added meanwhile joins the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class FavoritesCollectionPageViewModelTest {

    @Test
    fun theListFollowsTheFavourites() {
        signIn()
        val favorites = KTP.openRootScope().getInstance(FavoritesManager::class.java)
        favorites.addToFavorites(ContentIdentity.movie("m-3"))
        val types = CardsScreenTypes.Favorite(CardsContext.Screen("favorites_block"), listOf(ContentType.MOVIES, ContentType.SERIES))
        val state = FavoritesCollectionPageViewModel(SingleCollectionScreenData("Favorites", pageType = types)).pageState
        fun ids() = state.value.cards.map { it.contentIdentity.id }
        awaitMain { "m-3" in ids() }
        assertEquals("Favorites", state.value.title)
        // the profile's favourites in users.json (m-5, s-2) and m-3, the newest first
        assertEquals(listOf("m-3", "s-2", "m-5"), ids())

        favorites.addToFavorites(ContentIdentity.movie("m-6"))
        awaitMain { "m-6" in ids() }
        assertEquals(listOf("m-6", "m-3", "s-2", "m-5"), ids())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
