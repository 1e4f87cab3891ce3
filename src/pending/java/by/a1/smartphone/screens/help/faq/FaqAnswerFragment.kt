package by.a1.smartphone.screens.help.faq

import android.view.ViewGroup
import android.text.method.LinkMovementMethod
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

import by.a1.commonUtils.context.getDefaultColor
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment

import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.kotlin.extensions.view.string

class FaqAnswerFragment : ComposeFragment<FaqAnswerViewModel>(FaqAnswerViewModel::class, { _, bundle ->
    /**
     * The question comes from the navigation arguments bundle.
     */
    FaqAnswerViewModel(FaqAnswerFragmentArgs.fromBundle(bundle).question)
}) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Platform titles are joined with ", ". Null platforms fall back to the FAQ title, and an
        // empty list gives an empty title.
        stateToolbarTitle.value = data.question.platforms?.joinToString {
            this@FaqAnswerFragment.string(it.titleRes)
        } ?: this@FaqAnswerFragment.string(R.string.nav_menu_faq)

        val scroll = rememberScrollState()

        // The navigation bar padding sits outside the scroll, so the last text can scroll clear of
        // the bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .verticalScroll(scroll)
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(id = R.dimen.margin_default))
            ) {
                // An 8dp round bullet in the primary color, centered against the question text.
                Box(
                    modifier =
                        Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colors.primary)
                            .align(Alignment.CenterVertically)
                )
                MaterialTextComp(
                    htmlText = data.question.questionHtml,
                    textAppearanceRes = R.attr.textAppearanceHeadline6,
                    textColorRes = R.color.on_surface_emphasis_high,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = dimensionResource(R.dimen.margin_default)),
                )
            }

            MaterialTextComp(
                htmlText = data.question.answerHtml,
                textAppearanceRes = R.attr.textAppearanceBody2,
                textColorRes = R.color.on_background_emphasis_high,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.margin_default)),
            )
        }
    }

    @Composable
    private fun MaterialTextComp(
        htmlText: String?,
        @AttrRes textAppearanceRes: Int,
        @ColorRes textColorRes: Int,
        modifier: Modifier = Modifier,
    ) {
        // Null or unparseable HTML yields null text. The trim drops the leading and trailing
        // newlines that block tags produce.
        val htmlTextTrimmed = htmlText?.let {
            runCatching { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim() }.getOrNull()
        }
        // The factory runs once per view, so the text and styling reflect the arguments from the
        // first composition.
        AndroidView(
            modifier = modifier,
            factory = { context ->
                MaterialTextView(context).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    text = htmlTextTrimmed
                    setLinksClickable(true)
                    // Without this movement method, link spans render but don't respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    setTextAppearanceFromTheme(textAppearanceRes)
                    // This is set after the appearance so it overrides any color the appearance
                    // defines.
                    setTextColor(context.getDefaultColor(textColorRes))
                }
            }
        )
    }
}
