/*
 * Shows one FAQ entry as a scrolling column: a toolbar title built from the entry's platforms, a
 * row with a primary-colored dot beside the question, and the answer below. The entry comes from
 * the inherited view model. Both texts are HTML turned into spans and shown in classic text views
 * so embedded links stay tappable.
 */
package com.talnemex.smartphone.screens.help.faq

import android.text.method.LinkMovementMethod
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextStyle
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libcommonutils.context.getColorCompat
import com.talnemex.smartphone.screens.base.ComposeFragment

import res.AppColors
import res.Dimens
import res.StringResources
import res.TextStyles

/**
 * The base class gets the argument type and a factory that reads FaqAnswerArgs from the bundle and
 * keeps only its id for CardsArgs.
 */
class FaqAnswerFragment : ComposeFragment<CardsArgs>(CardsArgs::class, { bundle ->
    CardsArgs(FaqAnswerArgs.fromBundle(bundle).id)
}){

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Title lists the platforms of the question, or falls back to the default title
        toolbarTitleState.value = viewModel.item.platforms?.joinToString {
            // Titles are joined with the default comma-and-space separator, e.g. two platforms
            // give "A, B"; an empty list gives an empty title, because only null reaches the
            // fallback.
            string(it.titleRes)
        } ?: string(StringResources.faqTitle)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(Dimens.faqPadding)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // An 8 dp circle in the theme's primary color marks the question and is centered
                // vertically against it.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary)
                        .align(Alignment.CenterVertically)
                )

                // A null question or any exception while parsing gives null, which the text view
                // shows as empty text. Otherwise trimming drops surrounding whitespace, such as
                // trailing line breaks left by block tags.
                val question = runCatching {
                    viewModel.item.questionHtml?.let {
                        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }?.trim()
                }
                    .getOrNull()

                // The factory runs only when the view is created, so text, style and color come
                // from that first composition and are not reapplied on recomposition.
                AndroidView(
                    factory = { context ->
                        MaterialTextView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            text = question
                            isLinksClickable = true
                            // The movement method makes link spans respond to taps; without it
                            // links are drawn but inert.
                            movementMethod = LinkMovementMethod.getInstance()
                            setTextStyle(TextStyles.faqQuestion)
                            setTextColor(context.getColorCompat(AppColors.faqQuestion))
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = dimensionResource(Dimens.faqPadding),
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        )
                )
            }

            // Same conversion as the question: null or unparsable HTML becomes null, otherwise
            // trimmed spans.
            val answer = runCatching {
                viewModel.item.answerHtml?.let {
                    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
                }?.trim()
            }
                .getOrNull()

            AndroidView(
                factory = { context ->
                    MaterialTextView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        text = answer
                        isLinksClickable = true
                        movementMethod = LinkMovementMethod.getInstance()
                        setTextStyle(TextStyles.faqAnswer)
                        setTextColor(context.getColorCompat(AppColors.faqAnswer))
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(Dimens.faqPadding))
            )
        }
    }
}
