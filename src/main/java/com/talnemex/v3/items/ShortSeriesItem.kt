package com.talnemex.v3.items

/**
 * A series card of the older lists (poster or preview form).
 */
interface ShortSeriesItem : ShortVodItem
