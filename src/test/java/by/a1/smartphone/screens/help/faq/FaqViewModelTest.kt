package by.a1.smartphone.screens.help.faq

import by.a1.common.awaitMain
import by.a1.common.content.faq.FaqSection
import by.a1.common.content.faq.QuestionSectionItem
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** The FAQ offers the server's platforms; a platform's questions come grouped by their sections. */
@RunWith(RobolectricTestRunner::class)
class FaqViewModelTest {

    @Test
    fun questionsOfAPlatformComeBySection() {
        signIn()
        val viewModel = FaqViewModel()
        awaitMain { viewModel.platforms.value != null }
        assertEquals(listOf("android", "smart_tv", "desktop"), viewModel.platforms.value!!.map { it.id })

        var sections: List<QuestionSectionItem>? = null
        CoroutineScope(Dispatchers.Main).launch { sections = viewModel.getOrLoadSections(viewModel.platforms.value!!.first()).first() }
        awaitMain { sections != null }
        assertEquals(
            listOf(FaqSection.MAIN to listOf("q-1", "q-2"), FaqSection.CONTENT to listOf("q-3"), FaqSection.PAYMENTS to listOf("q-5")),
            sections!!.map { section -> section.section to section.questions.map { it.id } }
        )
    }

    @Test
    fun sectionsThatFailedToLoadAreAskedForAgain() {
        signIn()
        val viewModel = FaqViewModel()
        awaitMain { viewModel.platforms.value != null }
        val desktop = viewModel.platforms.value!!.first { it.id == "desktop" }
        fun questionIds(): List<String> {
            var sections: List<QuestionSectionItem>? = null
            CoroutineScope(Dispatchers.Main).launch { sections = viewModel.getOrLoadSections(desktop).first() }
            awaitMain { sections != null }
            return sections!!.flatMap { section -> section.questions.map { it.id } }
        }

        backend?.stop()
        assertEquals(emptyList<String>(), questionIds())
        backend = StubBackend.start(18080)
        signIn()
        assertEquals(listOf("q-1", "q-4", "q-5"), questionIds())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
