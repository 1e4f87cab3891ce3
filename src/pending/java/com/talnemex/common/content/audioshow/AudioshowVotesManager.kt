/*
 * Binds the shared VotesManager logic to the AUDIOSHOWS content type, passing along the injected
 * VoteRepository.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VotesManager
import toothpick.InjectConstructor

@InjectConstructor
class AudioshowVotesManager(voteRepository: VoteRepository) :
    VotesManager(
        type = ContentType.AUDIOSHOWS,
        voteRepository = voteRepository,
    )
