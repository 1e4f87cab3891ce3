package by.a1.common.content.movies

import by.a1.common.content.ContentType
import by.a1.common.content.votes.VoteRepository
import by.a1.common.content.votes.VotesManager
import toothpick.InjectConstructor

/**
 * Only fixes the content type to MOVIES; voting logic comes from VotesManager.
 */
@InjectConstructor
class MoviesVotesManager(
    voteRepository: VoteRepository,
) : VotesManager(
    type = ContentType.MOVIES,
    votesRepository = voteRepository
)
