package by.a1.common.features.contentDetails

import android.content.Intent
import by.a1.common.offline.VokaTvMediaStorageService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: Robolectric binds no service by itself; a details page's download button binds the downloads store. */
fun bindStorageService() {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, VokaTvMediaStorageService::class.java)
    val service = Robolectric.buildService(VokaTvMediaStorageService::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
}
