/*
 * Passes SERIES and the injected VoteRepository to VotesManager, applying its vote behaviour to
 * series content.
 */
package com.talnemex.common.content.series

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VotesManager
import toothpick.InjectConstructor

@InjectConstructor
class SeriesVotesManager(voteRepository: VoteRepository) : VotesManager(ContentType.SERIES, voteRepository)
