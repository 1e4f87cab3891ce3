/*
 * Builds request parameters for a banner type. For value v, the keys are "type" and "expand[v]".
 */
package by.a1.common.cleanarchitecture.data.model.banners

fun BannerType.toParamsMap(): Map<String, Any?> {
    return mapOf(
        "type" to value,
        "expand[$value]" to expand
    )
}
