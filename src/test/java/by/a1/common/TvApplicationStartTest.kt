package by.a1.common

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.smartphone.screens.help.feedback.FeedbackViewModel
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.webkit.WebView
import by.a1.common.webview.ExtendedWebView
import by.a1.common.features.advertisement.AdPlayerState
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.ad.ObserveAdPlayerStateInteractor
import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.ad.AdPlayerPresenter
import com.talnemex.ad.AdPlayerView
import com.talnemex.advertisement.AdSettings
import com.talnemex.data.AdsData
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.tools.dev.menu.options.PlayerRenderOption
import com.talnemex.tools.dev.menu.options.PlayerTypeOption
import org.json.JSONObject
import java.net.URL
import com.talnemex.analytics.Analytics
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.tools.dev.menu.DevMenu
import com.talnemex.tools.dev.menu.DevMenuActivity
import com.talnemex.utils.LogTv
import com.talnemex.utils.CrashReporter
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.StubBackend
import toothpick.ktp.KTP
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

/**
 * The shared start chain: the manifest's application starts and installs its modules; a sign-in against the
 * stand-in backend stores the token, and the session lifecycle opens the user's session for it.
 */
@RunWith(RobolectricTestRunner::class)
class TvApplicationStartTest {

    @Test
    fun startsAndSignsIn() {
        assertTrue(RuntimeEnvironment.getApplication() is TvApplication)
        val scope = KTP.openRootScope()
        val sessions = scope.getInstance(SessionRepository::class.java)
        assertEquals(null, sessions.tokenFlow.value)

        val configs = scope.getInstance(ConfigUseCase::class.java)
        runBlocking {
            assertTrue(configs.refreshAllConfigs())
            scope.getInstance(SignInUseCase::class.java)
                .signInByPassword(null, "viewer@example.org", "secret1", configs.authConfig, UserAvailabilityItem.Type.EMAIL)
        }
        val deadline = System.currentTimeMillis() + 5_000
        while (!KTP.isScopeOpen("USER_SESSION_SCOPE") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertNotNull(sessions.tokenFlow.value)
        // the session lifecycle opened the user's session for the new token
        assertTrue(KTP.isScopeOpen("USER_SESSION_SCOPE"))
    }

    /**
     * The feedback page's sent ticket: the receiver that the start registered posts the ticket's hash, the device
     * info and the log to the feedback server (this machine, stubs/screenshare/hosts).
     */
    @Test
    fun sentTicketReachesTheFeedbackServer() {
        val requests = LinkedBlockingQueue<Pair<String, String>>()
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        server.createContext("/logs/submit") { exchange ->
            requests += exchange.requestURI.toString() to exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            LogTv.d("FeedbackTest", "a line of the app's log")
            val feedback = FeedbackViewModel()
            feedback.sendTicket("https://feedback.example/bug/sent/ticket/1")
            ShadowLooper.idleMainLooper()
            val (uri, body) = requests.poll(30, TimeUnit.SECONDS)!!
            assertTrue(uri, uri.startsWith("/logs/submit?hash=${feedback.hash}&did="))
            assertTrue(body, "name=\"dev_data\"" in body && "filename=\"tvlog.txt\"" in body && "a line of the app's log" in body)
        } finally {
            server.stop(0)
        }
    }

    /** The crash library's LibraryInit, joined by the start broadcast, hands reports to Crashlytics (stand-in). */
    @Test
    fun startJoinsTheCrashReportsToCrashlytics() {
        CrashReporter.report(this, IllegalStateException("boom"), "while loading")

        val logs = ShadowLog.getLogsForTag("Crashlytics")
        assertTrue(logs.any { it.msg == "testing = testing" })
        assertTrue(logs.any { it.msg == "by.a1.common.TvApplicationStartTest: while loading" })
        assertEquals("boom", logs.last().throwable?.message)
    }

    /** The analytics library's LibraryInit, joined by the start broadcast, hands the app's analytics to Firebase Analytics (stand-in). */
    @Test
    fun startJoinsTheAnalyticsToFirebase() {
        Analytics.sendAction("player", "play", "channel", 3)
        Analytics.sendLogin("user-42")
        ShadowLooper.idleMainLooper()

        val logs = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("event player ") && "label=channel" in it && "value=3" in it })
        assertTrue(logs.toString(), "user id user-42" in logs)
    }

    /** The AppMetrica library's LibraryInit, joined by the start broadcast, hands the app's analytics to AppMetrica (stand-in). */
    @Test
    fun startJoinsTheAnalyticsToAppMetrica() {
        Analytics.sendAction("player", "play", "channel", 3)
        ShadowLooper.idleMainLooper()

        val logs = ShadowLog.getLogsForTag("AppMetrica").map { it.msg }
        assertTrue(logs.toString(), "event play {player={channel=3}}" in logs)
    }

    /** The Google Analytics library's LibraryInit, joined by the start broadcast, hands the app's analytics to Google Analytics (stand-in). */
    @Test
    fun startJoinsTheAnalyticsToGoogleAnalytics() {
        Analytics.sendAction("player", "play", "channel", 3)
        Analytics.sendView("catalog")
        ShadowLooper.idleMainLooper()

        val hits = ShadowLog.getLogsForTag("GoogleAnalytics").map { it.msg }.filter { it.startsWith("hit ") }
        assertTrue(hits.toString(), hits.any { "&ea=play" in it && "&ec=player" in it && "&el=channel" in it && "&ev=3" in it })
        assertTrue(hits.toString(), hits.any { "&t=screenview" in it && "&cd=catalog" in it })
    }

    /**
     * The ad library's LibraryInit, joined by the start broadcast, puts the ad server into the dev console and
     * the dev menu, whose page shows it.
     */
    @Test
    fun startPutsTheAdServerIntoTheDevConsoleAndMenu() {
        assertTrue(DevConsole.getInstance().processCommand("#ad-server-set http://127.0.0.1:18080/vast"))
        assertEquals("http://127.0.0.1:18080/vast", AdSettings.getInstance().serverPreference.value)

        DevMenu.getInstance().preferenceEnabled.value = true
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DevMenu.getInstance().show()
        val menu = Robolectric.buildActivity(DevMenuActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = menu.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = (0 until list.childCount).flatMap { row ->
            (list.getChildAt(row) as? ViewGroup)?.let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
                ?: listOf(list.getChildAt(row))
        }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Advertisement", "Ad server", "http://127.0.0.1:18080/vast")))
    }

    /** The dev menu's player options set the renderer and the player type through PlayerUtils; input that isn't a number is 0. */
    @Test
    fun theDevMenuPlayerOptionsSetTheRendererAndThePlayerType() {
        val renderer = PlayerRenderOption()
        renderer.setValue("1")
        assertEquals("texture", renderer.getText())
        renderer.setValue("not a number")
        assertEquals("surface", renderer.getText())

        val type = PlayerTypeOption()
        type.setValue("2")
        assertEquals("2", type.getValue())
        assertEquals(PlayerUtils.getPlayerName(2), type.getText())
    }

    /**
     * The ad presenter shows a content's pre-roll in the ad web player: the configs' player page loads, the
     * page gets the VAST address that the content's template gives, the stand-in ad server answers it with the
     * content's ad, and the page's end of the ads hands back to the content.
     */
    @Test
    fun theAdPlayerShowsAContentsPreRollFromTheAdServer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = ExtendedWebView(activity)
        val web = shadowOf(webView.getChildAt(0) as WebView)
        val presenter = AdPlayerPresenter()
        val view = AdPlayerView(webView)
        view.attach(presenter)
        presenter.attach(view)
        var completed = false
        presenter.showAdIfNeeded("m-1", null, AdsData("${backend!!.baseUrl()}vast?placement={placement}&m={mime_types}", true, 1)) {
            completed = true
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (web.getJavascriptInterface("adHost") == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("${backend!!.baseUrl()}pages/ad_player", web.lastLoadedUrl)
        val host = web.getJavascriptInterface("adHost") as AdPlayerView.JsInterface

        val params = JSONObject(host.getParams()!!)
        assertEquals(1, params.getInt("count"))
        val vast = URL(params.getString("url")).readText()
        assertTrue(vast, "media/extra_videos/tr-m-1/stream.wav" in vast)
        host.postEvent("adItemStarted", null)
        ShadowLooper.idleMainLooper()
        assertTrue(view.showingAd)
        host.postEvent("adFinished", null)
        ShadowLooper.idleMainLooper()
        assertTrue(completed)
        assertTrue(presenter.adCompletedForCurrentContent)
    }

    /**
     * The ad state of a loaded stream with ads is its pre-roll in the configs' web player, at the VAST address
     * of the stream's template; when the player ends the sequence, the content may play.
     */
    @Test
    fun theAdStateOfAStreamWithAdsIsItsPreRollThenTheContent() {
        val interactor = ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor())
        val states = LinkedBlockingQueue<AdPlayerState>()
        val subscription = interactor.interact().subscribe { states.add(it) }
        interactor.onStreamLoaded("m-1", AdsParamsItem("${backend!!.baseUrl()}vast?placement={placement}", 1, null))

        var state = states.poll(10, TimeUnit.SECONDS)
        while (state != null && state !is AdPlayerState.Active) state = states.poll(10, TimeUnit.SECONDS)
        val active = state as AdPlayerState.Active
        assertEquals("${backend!!.baseUrl()}pages/ad_player", active.webPlayerUrl)
        assertTrue(active.webPlayerParams.url, "placement=m-1" in active.webPlayerParams.url)
        active.onAdSequenceStarted()
        active.onAdSequenceCompleted()
        while (state != null && state != AdPlayerState.Idle(true)) state = states.poll(10, TimeUnit.SECONDS)
        assertEquals(AdPlayerState.Idle(true), state)
        subscription.unsubscribe()
    }

    /** Hiding the player's controls while an ad plays leaves the ad playing, with no loading state of before. */
    @Test
    fun hidingTheControlsWhileAnAdPlaysKeepsItPlaying() {
        val interactor = ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor())
        val states = LinkedBlockingQueue<AdPlayerState>()
        val subscription = interactor.interact().subscribe { states.add(it) }
        interactor.onStreamLoaded("m-1", AdsParamsItem("${backend!!.baseUrl()}vast?placement={placement}", 1, null))
        var state = states.poll(10, TimeUnit.SECONDS)
        while (state != null && state !is AdPlayerState.Active) state = states.poll(10, TimeUnit.SECONDS)
        val active = state as AdPlayerState.Active
        active.onAdSequenceStarted()
        active.onAdChunkStarted()
        while (state != null && (state as? AdPlayerState.Active)?.isLoading != false) state = states.poll(10, TimeUnit.SECONDS)

        interactor.setAdControlsVisibility(false)
        val shown = generateSequence { states.poll(1, TimeUnit.SECONDS) }.toList()
        assertEquals(listOf(false to false), shown.map { (it as AdPlayerState.Active).controlsVisible to it.isLoading })
        subscription.unsubscribe()
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
