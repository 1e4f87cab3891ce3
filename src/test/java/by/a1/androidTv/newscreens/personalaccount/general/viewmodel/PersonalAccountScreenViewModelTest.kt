package by.a1.androidTv.newscreens.personalaccount.general.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.personalaccount.general.data.PersonalAccountScreensType
import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.awaitMain
import by.a1.common.signIn
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The account hub lists its pages, opens the asked one and shows the count of unread notifications on its badge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PersonalAccountScreenViewModelTest {

    @Test
    fun theHubListsItsPagesAndCountsUnreadNotifications() {
        signIn()
        val viewModel = PersonalAccountScreenViewModel()
        viewModel.initializeScreen(PersonalAccountScreensType.STATISTICS.id, "statistics") {}
        awaitMain { !viewModel.twoPaneScreenState.value.isLoading && viewModel.getMutableState().value.profileInfo != null }

        val state = viewModel.twoPaneScreenState.value
        assertEquals(
            listOf(
                PersonalAccountScreensType.PERSONAL_DATA, PersonalAccountScreensType.SUBSCRIPTIONS, PersonalAccountScreensType.SECURITY,
                PersonalAccountScreensType.PROMO_CODE, PersonalAccountScreensType.STATISTICS, PersonalAccountScreensType.NOTIFICATIONS,
                PersonalAccountScreensType.TECHNICAL_INFORMATION,
            ).map { it.id },
            state.pages.map { it.id },
        )
        assertEquals(PersonalAccountScreensType.STATISTICS.id, state.pages[state.selectedIndex].id)
        // both of the account's notifications are unread
        assertEquals(2, viewModel.getMutableState().value.notificationUnreadCount)
    }

    @Test
    fun signingOutUnlinksThisDevice() {
        signIn()
        val session = KTP.openRootScope().getInstance(SessionRepository::class.java)
        val token = session.accessTokenValue!!.accessToken
        val deviceId = KTP.openRootScope().getInstance(DeviceInfoProvider::class.java).deviceId
        // the account's linked devices, asked with the token of the session that signs out
        fun linked() = JsonParser.parseString(
            OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:18080/v1/user/devices").header("Access-Token", token).build())
                .execute().body!!.string()
        ).asJsonObject["data"].asJsonArray.map { it.asJsonObject["device"].asJsonObject["device_id"].asString }
        assertTrue(deviceId in linked())

        PersonalAccountScreenViewModel().signOut()
        awaitMain { !session.isAuthorized() }
        assertFalse(deviceId in linked())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
