package by.a1.common.content.base

/**
 * Base interface for interfaces that support deeplink
 */
interface WithDeeplink {
    /**
     * Link used to open this element.
     */
    val deeplink: String

    /**
     * Package ID of the package which is used for linking
     */
    val packageId: String
}
