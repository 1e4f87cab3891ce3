package com.talnemex.leanback.activity

import android.widget.TextView
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedActionTextInput
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.api.ApiClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The older TV program's sign-in page (the registry's Page.SIGN_IN): the phone and password typed
 * into its guided step sign the user in against the stand-in backend; a phone that can't be one
 * shows its error in the phone row (the step's GuidedActionsStylistExtended).
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SignInDefaultActivityTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theTypedPhoneAndPasswordSignIn() {
        val controller = Robolectric.buildActivity(SignInDefaultActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        controller.setup()
        val manager = controller.get().supportFragmentManager
        assertTrue(tv.idleUntil { GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager)?.actions?.isNotEmpty() == true })
        val step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager)!!
        val (phone, password) = step.actions.filterIsInstance<GuidedActionTextInput>()
        phone.setTitleFromInput("+375291234567")
        password.setTitleFromInput("secret1")
        step.onGuidedActionClicked(step.actions[2])

        assertTrue(tv.idleUntil { ApiClient.getTokenAuthenticator().isUserAuthorized })
    }

    @Test
    fun anImpossiblePhoneShowsItsErrorInItsRow() {
        val controller = Robolectric.buildActivity(SignInDefaultActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        controller.setup()
        val manager = controller.get().supportFragmentManager
        assertTrue(tv.idleUntil { GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager)?.actions?.isNotEmpty() == true })
        val step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager)!!
        val (phone, password) = step.actions.filterIsInstance<GuidedActionTextInput>()
        phone.setTitleFromInput("12")
        password.setTitleFromInput("secret1")
        step.onGuidedActionClicked(step.actions[2])

        val description = { step.getActionItemView(0)?.findViewById<TextView>(androidx.leanback.R.id.guidedactions_item_description)?.text?.toString() }
        assertTrue(tv.idleUntil { description() == controller.get().getString(com.talnemex.leanback.R.string.invalid_phone_error) })
    }
}
