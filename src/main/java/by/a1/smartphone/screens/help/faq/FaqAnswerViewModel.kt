/*
 * Holds the question shown on the FAQ answer screen.
 */
package by.a1.smartphone.screens.help.faq

import androidx.lifecycle.ViewModel
import by.a1.common.content.faq.QuestionItem

class FaqAnswerViewModel(val question: QuestionItem) : ViewModel()
