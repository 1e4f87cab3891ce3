/*
 * Lists playback quality levels, each with a pixel width and height (zero for AUTO) and a display
 * name.
 */
package ru.valvonex.sdk.player;

import android.content.Context;

import ru.valvonex.tools.EventBus;
import sdk.player.core.R;

public enum IviPlayerQuality {
    AUTO(0, 0, R.string.quality_auto),
    LOW(512, 288, R.string.quality_low),
    NORMAL(768, 432, R.string.quality_high),
    HIGH(1024, 576, R.string.quality_super_high),
    HD720(1280, 720, R.string.quality_hd_720),
    HD1080(1920, 1080, R.string.quality_hd_1080),
    UHD4K(3840, 2160, R.string.quality_ultra_hd_4k);

    public final int Height;
    public final int Width;
    public final String Name;

    /**
     * Width comes before height in the arguments. The name is read from resources once, when the
     * enum class loads. If EventBus or its context is not ready at that moment, Name stays empty
     * for the life of the process and toString returns an empty string.
     */
    IviPlayerQuality(final int pW, final int pH, final int resId) {
        Width = pW;
        Height = pH;
        final EventBus eventBus = EventBus.getInstance();
        final Context context = eventBus != null ? eventBus.getContext() : null;
        Name = context != null ? context.getString(resId) : "";
    }

    @Override
    public String toString() {
        return Name;
    }
}
