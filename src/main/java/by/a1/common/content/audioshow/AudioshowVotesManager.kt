/*
 * Binds the shared VotesManager logic to ContentType.AUDIOSHOWS, passing the injected
 * VoteRepository straight through.
 */
package by.a1.common.content.audioshow

import by.a1.common.content.ContentType
import by.a1.common.content.votes.VoteRepository
import by.a1.common.content.votes.VotesManager
import toothpick.InjectConstructor

@InjectConstructor
class AudioshowVotesManager(
    voteRepository: VoteRepository,
) : VotesManager(ContentType.AUDIOSHOWS, voteRepository)
