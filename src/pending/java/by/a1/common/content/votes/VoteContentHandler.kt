package by.a1.common.content.votes

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.audioshow.AudioshowVotesManager
import by.a1.common.content.movies.MoviesVotesManager
import by.a1.common.content.series.SeriesVotesManager
import com.talnemex.v3.items.VoteItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import toothpick.Scope

/**
 * Observes and toggles the vote for one content item. Only series, movies and audioshows have a
 * manager; for other types vote stays null and toggles do nothing.
 */
class VoteContentHandler(
    private val diScope: Scope,
    private val coroutineScope: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler,
    private val contentIdentity: ContentIdentity,
) {
    private val _vote = MutableStateFlow<Boolean?>(null)
    val vote = _vote

    init {
        coroutineScope.launch(exceptionHandler) {
            getVotesManager()?.observeVoteById(contentIdentity.id)
                ?.catch {
                    emit(null)
                }
                ?.flowOn(Dispatchers.IO)
                ?.collectLatest {
                    // true for an up vote, false for a down vote, null when not voted
                    _vote.value = when (it?.key) {
                        VoteItem.UP.key -> true
                        VoteItem.DOWN.key -> false
                        else -> null
                    }
                }
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    private fun getVotesManager(): VotesManager? = when (contentIdentity.type) {
        ContentType.SERIES -> diScope.getInstance(SeriesVotesManager::class.java)
        ContentType.MOVIES -> diScope.getInstance(MoviesVotesManager::class.java)
        ContentType.AUDIOSHOWS -> diScope.getInstance(AudioshowVotesManager::class.java)
        else -> null
    }

    fun toggleVoteUp() {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            getVotesManager()?.toggleVoteUp(contentIdentity.id)
        }
    }

    fun toggleVoteDown() {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            getVotesManager()?.toggleVoteDown(contentIdentity.id)
        }
    }
}
