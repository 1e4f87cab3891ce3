package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import by.a1.androidTv.TvTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The avatar choice stays open, without a crash, when its activity is recreated (a configuration change). */
@RunWith(TvTestRunner::class)
class ProfileAvatarSelectionDialogTest {

    @Test
    fun theShownDialogComesBackWhenTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ProfileAvatarSelectionDialog(emptyList()) {}.show(controller.get().supportFragmentManager, "avatars")
        controller.get().supportFragmentManager.executePendingTransactions()

        controller.recreate()

        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("avatars") is ProfileAvatarSelectionDialog)
    }
}
