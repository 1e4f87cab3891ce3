/*
 * When invoked, tells the view model the video surface was recreated.
 */
package by.a1.androidTv.newscreens.player

private class VideoSurfaceRecreatedCallback(private val viewModel: NewPlayerViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.onVideoSurfaceRecreated()
    }
}
