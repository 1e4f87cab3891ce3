package com.talnemex.smartphone.screens.stories

import androidx.lifecycle.ViewModel
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.stories.Story
import com.talnemex.kotlin.extensions.coroutine.toFlow
import kotlinx.coroutines.flow.Flow
import toothpick.ktp.KTP

class StoriesViewModel : ViewModel() {

    /**
     * The repository is resolved once from the root Toothpick scope when the view model is
     * created.
     */
    private val scope = KTP.openRootScope()
    private val repository: StoriesRepository = scope.getInstance(StoriesRepository::class.java, null)

    // Wraps the repository's suspending stories request into a flow.
    fun getStories(): Flow<Story> = toFlow { repository.get() }

    // Hands the story over to the repository.
    suspend fun markStoryViewed(story: Story) {
        repository.store(story)
    }
}
