/*
 * Binds the shared voting logic of VotesManager to series content, with the repository supplied by
 * injection.
 */
package by.a1.common.content.series

import by.a1.common.content.ContentType
import by.a1.common.content.votes.VoteRepository
import by.a1.common.content.votes.VotesManager

import toothpick.InjectConstructor

@InjectConstructor
class SeriesVotesManager(
    voteRepository: VoteRepository
) : VotesManager(ContentType.SERIES, voteRepository)
