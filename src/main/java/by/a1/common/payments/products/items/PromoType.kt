/*
 * Lists promo kinds with the strings PromoInfoItem matches; UNKNOWN is the fallback.
 */
package by.a1.common.payments.products.items

enum class PromoType(val value: String) {
    DISCOUNT_PROMO("discount_promo"),
    FREE_ACCESS_PROMO("free_access_promo"),
    UNKNOWN("")
}
