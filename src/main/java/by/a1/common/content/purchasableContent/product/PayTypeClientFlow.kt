/*
 * Enum with exactly two constants, PAY_OPERATOR and PAY_PROMO, in that order.
 */
package by.a1.common.content.purchasableContent.product

enum class PayTypeClientFlow {
    PAY_OPERATOR,
    PAY_PROMO,
}
