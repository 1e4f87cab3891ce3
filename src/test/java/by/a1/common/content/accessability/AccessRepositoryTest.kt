package by.a1.common.content.accessability

import by.a1.common.api.auth.SessionRepository
import by.a1.common.content.base.AccessItem
import by.a1.common.features.access.room.AccessDb
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * Content access: the accesses the server answers are stored in the access database, and a later
 * request for the same items is answered from there, with the server gone.
 */
@RunWith(RobolectricTestRunner::class)
class AccessRepositoryTest {

    @Test
    fun accessesFromTheServerAreStoredAndAnsweredFromTheDatabase() = runBlocking {
        val backend = StubBackend.start(18080)
        val scope = KTP.openRootScope()
        // a viewer without sign-in (another test may have left a token of an earlier backend)
        scope.getInstance(SessionRepository::class.java).saveToken(null)
        val repository = scope.getInstance(AccessRepository::class.java)
        val ids = listOf("m-1", "m-2")

        val remote = repository.getContentAccesses(ids, userId = null)
        assertEquals(true, remote.getValue("m-1").allowed)
        assertEquals(AccessItem.ReasonType.NOT_AUTHORIZED, remote.getValue("m-2").reason)

        // the rows are written on the application scope: wait for them
        val dao = scope.getInstance(AccessDb::class.java).getAccessDao()
        val deadline = System.currentTimeMillis() + 5_000
        while (dao.getAllForItem(ids, "0").size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        backend.stop()

        val stored = repository.getContentAccesses(ids, userId = null)
        assertEquals(remote.mapValues { it.value.allowed to it.value.reason }, stored.mapValues { it.value.allowed to it.value.reason })

        // a second answer for the same user and item replaces the stored row
        dao.replaceAll(dao.getAllForItem(listOf("m-2"), "0").map { it.copy(id = null, allowed = true) })
        assertEquals(listOf(true), dao.getAllForItem(listOf("m-2"), "0").map { it.allowed })
        dao.deleteForUser(listOf("m-2"), null)
        assertEquals(listOf("m-1"), dao.getAllForItem(ids, "0").map { it.linkedToItemId })
    }
}
