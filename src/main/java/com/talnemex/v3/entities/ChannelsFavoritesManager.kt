package com.talnemex.v3.entities

import by.a1.common.content.ContentType

/** The user's favorite channels. */
object ChannelsFavoritesManager : FavoritesManager(ContentType.CHANNELS)
