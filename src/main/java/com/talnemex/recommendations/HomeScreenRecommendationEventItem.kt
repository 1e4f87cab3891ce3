/*
 * Immutable value holding one scheduled event's identity, text, start and end times, optional
 * images and channel.
 */
package com.talnemex.recommendations

import com.talnemex.widgets.IImageBase

import java.util.Date

data class HomeScreenRecommendationEventItem(val id: String, val description: String, val name: String, val startAt: Date, val endAt: Date, val preview: IImageBase?, val channelId: String, val channelLogo: IImageBase?)
