package com.talnemex.libhud

import android.os.Bundle
import by.a1.common.player.legacy.StreamSource
import rx.Single

/**
 * Content which can be played in HUD
 */
interface HudPlayableContent {
    val id: String
    /**
     * The source may resolve to null.
     */
    val stream: Single<StreamSource?>
    val metadata: HudContextMetadata?
    val extras: Bundle?
}
