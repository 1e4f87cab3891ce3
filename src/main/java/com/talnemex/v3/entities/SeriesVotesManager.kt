package com.talnemex.v3.entities

import by.a1.common.content.ContentType

object SeriesVotesManager : VotesManager(ContentType.SERIES)
