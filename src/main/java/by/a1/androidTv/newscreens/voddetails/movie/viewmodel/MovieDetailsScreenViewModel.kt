/*
 * Loads movie details into the shared details page state. loadVodDetails reads the id from
 * contentIdentity, marks the page as loading, then collects ObserveMovieDetails and applies each
 * result.
 */
package by.a1.androidTv.newscreens.voddetails.movie.viewmodel

import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.androidTv.newscreens.voddetails.movie.state.MovieDetailsScreenState
import by.a1.common.content.movies.ObserveMovieDetails
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

internal class MovieDetailsScreenViewModel : BaseVodDetailsPageViewModel<MovieDetailsScreenState>() {
	private val rootScope = KTP.openRootScope()
	/**
	 * Resolved once from the root scope when the view model is built.
	 */
	private val observeMovieDetails: ObserveMovieDetails = rootScope.getInstance()
	
	override fun createInitialState() = MovieDetailsScreenState()
	
	override suspend fun loadVodDetails() {
		val id = contentIdentity.id
		updateLoading(true)
		
		// With collectLatest, a newer emission cancels handling of an older one. A result without
		// vodInfo only sets the error flag and leaves loading on.
		observeMovieDetails(id, null).collectLatest {
			val vod = it.vodInfo
			if (vod == null) {
				pageState.update { it.setError(true) }
			} else {
				updateVodInfo(vod)
				updateSubscribed(it.watchedBefore)
				updateContentIdentity(contentIdentity)
				updateLoading(false)
				setWatchParams(it.watchAvailabilityParams)
			}
		}
	}
}
