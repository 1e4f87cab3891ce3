package com.talnemex.utils

import com.talnemex.libmediaplayercommon.base.states.MediaPlayerEventsLogger

/**
 * The events listener HudHelper hands to the HUD's player: it logs the HUD playback's player events.
 */
class HudEventsListener : MediaPlayerEventsLogger()
