/*
 * Holds the product list that the products screen displays.
 */
package by.a1.smartphone.screens.products

import by.a1.common.content.purchasableContent.Purchasable

public data class ProductsScreenState(public val products: List<Purchasable.Product>)
