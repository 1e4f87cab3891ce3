package by.a1.smartphone.screens.main

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.indexToDestId
import by.a1.smartphone.screens.blocks.BlocksPageFragment
import by.a1.smartphone.screens.downloads.list.DownloadsFragment
import by.a1.smartphone.screens.epg.EpgPageFragment
import by.a1.smartphone.screens.navigation.NavigationPageFragment
import by.a1.smartphone.screens.products.ProductsFragment
import by.a1.smartphone.screens.search.SearchFragment
import by.a1.smartphone.screens.singleCollection.SingleCollectionPageFragment
import by.a1.smartphone.screens.webview.WebFragment
import kotlin.reflect.KClass

// Whether the current back stack holds an entry for the given destination
private fun NavHostController.backQueueContains(destinationId: Int) =
    currentBackStack.value.any { it.destination.id == destinationId }

/**
 * Returns null for built-in page types other than DOWNLOADS, so those pages get no destination and
 * the label and id below are skipped.
 */
fun createDestination(
    navigator: FragmentNavigator,
    page: PageItem,
    index: Int
) = when (page) {
    is PageItem.Blocks -> navigator.createPageDestination(BlocksPageFragment::class, canBeNavigationPage = true)
    is PageItem.SingleCollection -> navigator.createPageDestination(SingleCollectionPageFragment::class, canBeNavigationPage = true)
    is PageItem.Navigation -> navigator.createPageDestination(NavigationPageFragment::class)
    is PageItem.Epg -> navigator.createPageDestination(EpgPageFragment::class)
    is PageItem.Web -> navigator.createPageDestination(WebFragment::class)
    is PageItem.Search -> navigator.createPageDestination(SearchFragment::class)
    is PageItem.Products -> navigator.createPageDestination(ProductsFragment::class)
    is PageItem.BuiltIn -> {
        when (page.type) {
            PageItem.BuiltIn.Type.DOWNLOADS -> navigator.createPageDestination(DownloadsFragment::class, canBeNavigationPage = true)
            else -> null
        }
    }
}?.apply {
    // The label comes from the page name. The id is derived from the page's index, so the same
    // index always maps to the same destination id.
    label = page.info.name
    id = indexToDestId(index)
}

/**
 * Creates a fragment destination with the required `pageId` argument.
 * @param canBeNavigationPage `true` adds the optional `isNavigationPage` argument (defaults to `false`).
 */
private fun FragmentNavigator.createPageDestination(
    pageFragmentClass: KClass<*>,
    canBeNavigationPage: Boolean = false
): NavDestination = createDestination().apply {
    // qualifiedName is null for local and anonymous classes; className is then left unset.
    pageFragmentClass.qualifiedName?.let { className = it }

    // pageId is non-nullable and has no default, so every navigation to these destinations must
    // supply it.
    addArgument("pageId", NavArgumentBuilder().apply {
        isNullable = false
        type = NavType.SerializableType(String::class.java)
    }.build())

    if (canBeNavigationPage) {
        // Only pages that can act as navigation pages accept this flag; it defaults to false when
        // omitted.
        addArgument("isNavigationPage", NavArgumentBuilder().apply {
            type = NavType.BoolType
            defaultValue = false
        }.build())
    }
}
