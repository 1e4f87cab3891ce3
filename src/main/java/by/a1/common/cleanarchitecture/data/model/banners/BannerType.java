/*
 * Banner kinds, each pairing a value string with an expand string. BIG's expand holds two
 * comma-separated entries, while MIDDLE's holds one.
 */
package by.a1.common.cleanarchitecture.data.model.banners;


public enum BannerType {

    MIDDLE("middle_banner", "images"),
    BIG("big_banner", "banner_video.video_file,images");

    public final String getExpand() {
        return expand;
    }

    public final String getValue() {
        return value;
    }
    private final String value;
    private final String expand;
    /**
     * Built once from values() when the enum class is initialised; getEntries returns this same
     * list.
     */

    BannerType(String value, String expand) {
        this.value = value;
        this.expand = expand;
    }

}
