package by.a1.datastore.helper

import android.app.Application
import android.content.Context
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings an older version kept in the default SharedPreferences move into the DataStore on first read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStoreHelperTest {

    @Test
    fun olderSharedPreferencesMoveIntoTheDataStore() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val legacy = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        legacy.edit().putString("pref_api_server_url", "http://127.0.0.1:18082/").commit()

        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val baseUrl = AppPreferences(context, scope).otherPreferences.baseUrl
        assertEquals("http://127.0.0.1:18082/", withTimeout(5_000) { baseUrl.flow.first { it != baseUrl.default } })
        // the migration empties the old file
        assertTrue(legacy.all.isEmpty())
        scope.cancel()
    }
}
