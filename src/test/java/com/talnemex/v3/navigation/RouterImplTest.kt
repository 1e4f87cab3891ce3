package com.talnemex.v3.navigation

import android.app.Activity
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.activity.CreatePinCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The older generation's router: a PIN asked for with parental control opens the PIN-creation page with its flag.
 */
@RunWith(RobolectricTestRunner::class)
class RouterImplTest {

    @Test
    fun aPinForParentalControlOpensItsPageWithTheFlag() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PageManager.getInstance().registerActivity(Page.CREATE_PIN, CreatePinCodeActivity::class.java)
        RouterImpl(activity).createPin(enableParentalControlWhenCreated = true)

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Page.CREATE_PIN, intent.action)
        // the key that CreatePinCodeActivity reads
        assertTrue(intent.getBooleanExtra("enable_parental_control", false))
    }
}
