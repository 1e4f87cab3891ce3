/*
 * Lays out a login row inside a constraint layout. A login label sits at the top start, the
 * itInlined text sits to its right, and a bind-phone button sits at the top end while the account
 * has no username. Each composition resets the scope's references and records that content drove
 * the composition. After composing, it hands the scope's constraints to a
 * ConstraintLayoutSideEffect, which either seeds the start and end sets or sends the snapshot
 * through the channel.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.Button
import by.a1.common.composable.Dimens
import by.a1.common.users.profiles.items.AccountItem
import kotlinx.coroutines.channels.Channel

class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource?>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val itInlined: String,
    private val account: State<AccountItem?>,
    private val isFocused: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Assigns the shared tracker on every composition of this content.
        contentTracker.value = Unit
        // Only the first composition claims the source, and a value already set to something other
        // than Unknown is left alone.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting first makes createRefs hand out the same three references on each
        // recomposition rather than new ones.
        scope.reset()
        val (user, password, bindPhoneButton) = scope.createRefs()
        with(scope) {
            Text(
                modifier = Modifier
                    .widthIn(min = Dimens.loginPasswordTextWidth)
                    .constrainAs(
                        user,
                        remember<ConstrainScope.() -> Unit> {
                            {
                                // This lambda only reads parent, so it is remembered without keys
                                // and built once.
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            }
                        }),
                textAlign = TextAlign.Start,
                text = stringResource(id = R.string.iptv_login),
                style = MaterialTheme.typography.body2
            )
            Text(
                modifier = Modifier.constrainAs(
                    password,
                    remember<ConstrainScope.() -> Unit>(user, bindPhoneButton) {
                        {
                            // Tops align with the login label, and the text sits between the
                            // label's end and the button's start; the lambda is rebuilt when
                            // either reference changes.
                            top.linkTo(user.top)
                            start.linkTo(user.end)
                            end.linkTo(bindPhoneButton.start)
                        }
                    }),
                text = itInlined,
                style = MaterialTheme.typography.body2
            )
            // A null account also counts as having no username, so the button shows in that case
            // too.
            if (account.value?.username == null) {
                Button(
                    modifier = Modifier
                        .widthIn(min = Dimens.defaultButtonWidth)
                        .constrainAs(
                            bindPhoneButton,
                            remember<ConstrainScope.() -> Unit> {
                                {
                                    top.linkTo(parent.top)
                                    end.linkTo(parent.end)
                                }
                            }),
                    focused = isFocused.value,
                    text = stringResource(id = R.string.bind_phone),
                )
            }
        }
        // The side-effect object is kept per scope and channel. SideEffect runs it after every
        // successful composition, so it snapshots the constraints this content just set.
        remember(scope, channel) {
            ConstraintLayoutSideEffect(
                scope = scope,
                start = start,
                end = end,
                channel = channel
            )
        }.also { SideEffect(it) }
    }
}
