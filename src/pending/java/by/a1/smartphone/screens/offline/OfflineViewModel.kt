package by.a1.smartphone.screens.offline

import androidx.lifecycle.ViewModel
import by.a1.common.features.downloads.DownloadsManager
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class OfflineViewModel(scope: Scope) : ViewModel() {
    /**
     * Resolved once when the view model is built and kept for its whole lifetime.
     */
    val downloadsManager = scope.getInstance<DownloadsManager>()
}
