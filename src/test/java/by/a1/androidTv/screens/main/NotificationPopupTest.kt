package by.a1.androidTv.screens.main

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import by.a1.androidTv.R
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The home's popup notification stays open once shown (its shown status is reported), and its close button lets it go. */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationPopupTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    private fun popup(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(text: String): SemanticsNode? = popup()?.let { nodes(it.window!!.decorView) }
        ?.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    @Test
    fun thePopupStaysShownUntilItsCloseButton() {
        signIn()
        val activity = tv.startMainActivity()
        val viewModel = activity.mainViewModel
        assertTrue(tv.idleUntil { node("Premium") != null })
        // what the shown dialog starts (its shown status) has run: the popup is still there
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(node("Premium") != null)
        assertEquals("n-2", viewModel.notificationDialogData.value?.notificationId)

        var button = node(activity.getString(R.string.H))
        while (button != null && SemanticsActions.OnClick !in button.config) button = button.parent
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(tv.idleUntil { viewModel.notificationDialogData.value == null })
        // and the popup leaves the screen
        assertTrue(tv.idleUntil { node("Premium") == null })
    }
}
