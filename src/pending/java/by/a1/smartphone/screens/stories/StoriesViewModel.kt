package by.a1.smartphone.screens.stories

import androidx.lifecycle.ViewModel

import by.a1.common.stories.StoriesRepository
import by.a1.common.stories.Story

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import toothpick.Scope
import toothpick.ktp.KTP

class StoriesViewModel : ViewModel() {

    private val scope: Scope = KTP.openRootScope()
    /**
     * Resolved once when the ViewModel is constructed, so a StoriesRepository binding must exist
     * in the root scope by then.
     */
    private val storiesRepository: StoriesRepository = scope.getInstance(StoriesRepository::class.java, null)

    suspend fun showed(story: Story) {
        storiesRepository.showed(story)
    }

    /**
     * Cold flow with a single emission; each new collector calls the repository again.
     */
    fun getStories(): Flow<Story?> = flow {
        emit(storiesRepository.get())
    }
}
