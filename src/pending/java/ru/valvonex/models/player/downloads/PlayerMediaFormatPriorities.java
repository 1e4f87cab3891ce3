/*
 * Builds player format priority lists, each an anonymous BaseContentFormatPriority whose instance
 * initializer adds format classes so that insertion order becomes priority. All three lists hold
 * the same fifteen classes in different orders. Only adaptiveFirstPriorities is kept in a field
 * and reachable from other code.
 */
package ru.valvonex.models.player.downloads;

import ru.valvonex.models.format.Dash;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashHevc;
import ru.valvonex.models.format.DashHevcDd;
import ru.valvonex.models.format.DashPlayready;
import ru.valvonex.models.format.DashPlayreadyAdaptive;
import ru.valvonex.models.format.DashPlayreadySingle;
import ru.valvonex.models.format.DashSingle;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.DashWidevineSingle;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.models.player.BaseContentFormatPriority;

public class PlayerMediaFormatPriorities {

    // MP4-first orders: created but not stored
    static {
        new BaseContentFormatPriority() {
            {
                add(Mp4.class);
                add(DashWidevine.class);
                add(DashWidevineSingle.class);
                add(DashAdaptive.class);
                add(DashHevcDd.class);
                add(DashHevc.class);
                add(HlsAes.class);
                add(Hls.class);
                add(DashWidevineAdaptive.class);
                add(Widevine.class);
                add(DashPlayready.class);
                add(DashSingle.class);
                add(Dash.class);
                add(DashPlayreadySingle.class);
                add(DashPlayreadyAdaptive.class);
            }
        };

        // Identical to the list above except that DashWidevineSingle now ranks ahead of
        // DashWidevine.
        new BaseContentFormatPriority() {
            {
                add(Mp4.class);
                add(DashWidevineSingle.class);
                add(DashWidevine.class);
                add(DashAdaptive.class);
                add(DashHevcDd.class);
                add(DashHevc.class);
                add(HlsAes.class);
                add(Hls.class);
                add(DashWidevineAdaptive.class);
                add(Widevine.class);
                add(DashPlayready.class);
                add(DashSingle.class);
                add(Dash.class);
                add(DashPlayreadySingle.class);
                add(DashPlayreadyAdaptive.class);
            }
        };
    }

    /**
     * Ranks DashAdaptive ahead of Mp4, so its comparator sorts a DashAdaptive holder before an Mp4
     * one. The adaptive and single Widevine and Playready variants also rank ahead of plain
     * DashWidevine and Widevine here.
     */
    public static final BaseContentFormatPriority adaptiveFirstPriorities = new BaseContentFormatPriority() {
        {
            add(DashAdaptive.class);
            add(Mp4.class);
            add(DashHevcDd.class);
            add(DashHevc.class);
            add(HlsAes.class);
            add(Hls.class);
            add(DashWidevineAdaptive.class);
            add(DashWidevineSingle.class);
            add(DashPlayreadyAdaptive.class);
            add(DashPlayreadySingle.class);
            add(DashWidevine.class);
            add(Widevine.class);
            add(DashPlayready.class);
            add(DashSingle.class);
            add(Dash.class);
        }
    };
}
