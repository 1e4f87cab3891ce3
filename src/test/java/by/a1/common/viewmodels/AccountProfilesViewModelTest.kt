package by.a1.common.viewmodels

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.AuthRepository
import by.a1.common.awaitMain
import by.a1.common.signIn
import by.a1.common.viewmodels.profile.CreateProfileViewModel
import by.a1.common.viewmodels.profile.EditProfileViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.runBlocking
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The account's profiles are listed with the current one marked; a profile is created, renamed, made a kids profile and switched to. */
@RunWith(RobolectricTestRunner::class)
class AccountProfilesViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    private fun loadedProfiles() = AccountProfilesViewModel().apply {
        awaitMain { UserInfo.profile != null }
        assertTrue(reloadProfiles(false))
        awaitMain { !loading.value && profiles.value.isNotEmpty() }
    }

    @Test
    fun createEditAndSwitchProfile() {
        signIn()
        val viewModel = loadedProfiles()
        assertEquals(listOf("Alex" to true, "Kids" to false), viewModel.profiles.value.map { it.name to it.isCurrent })
        assertTrue(viewModel.addProfileVisible.value)

        val create = CreateProfileViewModel()
        create.profileName.value = "Guest"
        assertTrue(create.createProfile())
        awaitMain { create.createdEvents.replayCache.isNotEmpty() || create.errorMessage.value != null }
        assertEquals(null, create.errorMessage.value)

        val guest = loadedProfiles().profiles.value.single { it.name == "Guest" }
        val edit = EditProfileViewModel(guest)
        assertTrue(edit.deletable.value)
        edit.profileName.value = "Visitor"
        awaitMain { edit.submit() }
        awaitMain { edit.actionEvents.replayCache.isNotEmpty() }
        assertFalse(edit.actionEvents.replayCache.single() is EditProfileViewModel.Action.Error)
        assertEquals(listOf("Alex", "Kids", "Visitor"), loadedProfiles().profiles.value.map { it.name })

        // the kids switch alone is a change that saves
        val kids = EditProfileViewModel(loadedProfiles().profiles.value.single { it.name == "Visitor" })
        kids.ageRestrictionEnabled.value = true
        awaitMain { kids.submit() }
        awaitMain { kids.actionEvents.replayCache.isNotEmpty() }
        assertFalse(kids.actionEvents.replayCache.single() is EditProfileViewModel.Action.Error)
        assertTrue(loadedProfiles().profiles.value.single { it.name == "Visitor" }.isSetAsKid)

        viewModel.switchProfile(viewModel.profiles.value.single { it.name == "Kids" })
        awaitMain { UserInfo.profile?.name == "Kids" }
        awaitMain { !viewModel.switchProfileLoading.value }
        assertEquals("Kids", viewModel.profiles.value.single { it.isCurrent }.name)

        // a switch drops the previous profile at once; the new one comes when it has loaded
        val authRepository = KTP.openRootScope().getInstance(AuthRepository::class.java)
        runBlocking { authRepository.switchUser(viewModel.profiles.value.single { it.name == "Alex" }) }
        assertNotEquals("Kids", UserInfo.profile?.name)
        awaitMain { UserInfo.profile?.name == "Alex" }
    }
}
