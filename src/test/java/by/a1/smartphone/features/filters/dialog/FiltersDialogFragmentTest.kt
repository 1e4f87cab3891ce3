package by.a1.smartphone.features.filters.dialog

import androidx.navigation.fragment.NavHostFragment
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.collectionDetails.CollectionFragment
import by.a1.smartphone.screens.collectionDetails.CollectionFragmentArgs
import by.a1.smartphone.util.view.showDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The filters dialog of a collection previews how many cards a pick leaves, and applying it filters the collection.
 * Native graphics, as the phone start needs for its splash animation to end.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FiltersDialogFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun theDialogPreviewsTheCountAndAppliesThePick() {
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.actionCollectionFragment, CollectionFragmentArgs("col-movies").toBundle())
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment
        lateinit var collection: CollectionFragment
        assertTrue(phone.idleUntil {
            (host.childFragmentManager.primaryNavigationFragment as? CollectionFragment)?.takeIf { it.filterableVM.filters.value != null }
                ?.also { collection = it } != null
        })
        val filters = collection.filterableVM.filters.value!!
        val dialog = FiltersDialogFragment.newInstance(filters)
        collection.showDialog(dialog, FiltersDialogFragment.FILTERS_TAG)
        phone.idleUntil(java.time.Duration.ofSeconds(2)) { false }

        val genre = filters.groupFilters.single { it.name == "Genre" }
        dialog.filtersListItem = filters.onGroupOptionClick(genre, genre.options.single { it.value == "g-action" })
        assertTrue(phone.idleUntil { (dialog.previewCount as? MayOfflineOrLoading.Content)?.content == 2 })

        dialog.onApply()
        assertTrue(phone.idleUntil {
            collection.filterableVM.filters.value?.hasGroupSelection() == true &&
                collection.data.stateHandler.content?.cardsListState?.items?.map { it.cardInfo.resourceId } == listOf("m-2", "m-6")
        })
    }
}
