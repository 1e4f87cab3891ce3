package by.a1.androidTv.newscreens.voddetails.movie.viewmodel

import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.androidTv.newscreens.voddetails.movie.state.MovieDetailsScreenState
import by.a1.common.content.movies.ObserveMovieDetails
import kotlinx.coroutines.flow.collectLatest
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MovieDetailsScreenViewModel : BaseVodDetailsPageViewModel<MovieDetailsScreenState>() {
	private val rootScope = KTP.openRootScope()
	private val observeMovieDetails: ObserveMovieDetails = rootScope.getInstance()
	
	override fun createInitialState() = MovieDetailsScreenState()
	
	override suspend fun loadInitialContent() {
		val id = getContentIdentity().id
		setLoading(true)
		
		// collectLatest cancels handling of an earlier emission once a newer one arrives, and this
		// call suspends until the flow completes.
		observeMovieDetails(id, null).collectLatest {
			val vod = it.vodInfo
			if (vod == null) {
				setError(true)
			} else {
				setVodInfo(vod)
				setWatchedBefore(it.watchedBefore)
				setContentIdentity(getContentIdentity())
				setLoading(false)
				updateWatchAvailability(it.watchAvailabilityParams)
			}
		}
	}
}
