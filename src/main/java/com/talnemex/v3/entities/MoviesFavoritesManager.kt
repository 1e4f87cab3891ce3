package com.talnemex.v3.entities

import by.a1.common.content.ContentType

/** The user's favorite movies. */
object MoviesFavoritesManager : FavoritesManager(ContentType.MOVIES)
