package by.a1.smartphone.screens.downloads

import android.content.Intent
import by.a1.common.offline.VokaTvMediaStorageService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: Robolectric binds no service by itself; the downloads manager binds to the running storage service. */
fun bindStorageService() {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, VokaTvMediaStorageService::class.java)
    val storage = Robolectric.buildService(VokaTvMediaStorageService::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, storage.onBind(intent))
}
