/*
 * Binds the shared VotesManager logic to ContentType.MOVIES, with Toothpick supplying the
 * VoteRepository through the constructor.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VotesManager

import toothpick.InjectConstructor

@InjectConstructor
class MoviesVotesManager(
    voteRepository: VoteRepository
) : VotesManager(ContentType.MOVIES, voteRepository)
