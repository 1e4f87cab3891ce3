package by.a1.smartphone.screens.blocks.banners

/**
 * Interface implemented by banner view holders that can be autoscrolled
 */
interface AutoscrollingBannerViewHolder {

    /**
     * Called to enable scrolling
     */
    fun startAutoscroll()

    /**
     * Called to disable scrolling
     */
    fun stopAutoscroll()

}
