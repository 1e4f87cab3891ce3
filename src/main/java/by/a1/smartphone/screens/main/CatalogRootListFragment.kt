package by.a1.smartphone.screens.main

/**
 * Names the catalog root lists, which Router.notifyItemByTag refreshes when the language changes.
 */
object CatalogRootListFragment {
    const val CATALOG_ROOT_LISTS_FRAGMENT_TAG = "catalog_root_lists"
}
