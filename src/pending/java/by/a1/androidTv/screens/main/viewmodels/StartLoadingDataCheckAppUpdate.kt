/*
 * Wraps the view model's app-update check as a suspend Boolean callback that ignores its argument.
 */
package by.a1.androidTv.screens.main.viewmodels

@Suppress("FunctionName")
internal class StartLoadingDataCheckAppUpdate(
	private val model: NewMainAndroidTvViewModel
) : suspend (Boolean) -> Unit {
	override suspend fun invoke(value: Boolean) {
		model.checkAppUpdateStateOf()
	}
}
