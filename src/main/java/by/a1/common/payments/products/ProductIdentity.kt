/*
 * Tells purchased content from subscription products by which ID it holds; both variants are
 * Java-serializable.
 */
package by.a1.common.payments.products

import java.io.Serializable

/**
 * ИД продукта.
 */
sealed class ProductIdentity : Serializable {
    data class Purchase(val contentId: String) : ProductIdentity()

    /**
     * ИД подписки.
     */
    data class Subscription(val productId: String) : ProductIdentity()

}
