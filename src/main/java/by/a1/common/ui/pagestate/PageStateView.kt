/*
 * A ConstraintLayout that lays a progress spinner, a message label and an action button over its
 * other children, and switches which of them show according to PageState values from a StateFlow.
 * bindToLifecycle wires the button, renders the flow's current value at once, then, while the
 * owner is RESUMED, collects the flow and calls the reload callback. Each internalOn* method sets
 * the three fixed views' visibility and uses setContentVisibility to hide or show every other
 * child.
 */
package by.a1.common.ui.pagestate

import android.content.Context
import android.os.SystemClock
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.R
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Invoked when the action button is clicked while its text matches the sign-in string.
 */
typealias OnSignInButtonPressed = () -> Unit

class PageStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val loading: ProgressBar
    private val label: TextView
    internal val actionButton: Button

    /**
     * The layout must be inflated into this view before the three lookups, or findViewById would
     * find nothing.
     */
    init {
        inflate(context, R.layout.view_page_state, this)
        loading = findViewById(R.id.pageStateLoading)
        label = findViewById(R.id.pageStateLabel)
        actionButton = findViewById(R.id.pageStateActionButton)
    }

    /**
     * Delegates to the overload below, using the handler's state flow and its collectStateIfNeeded
     * as both the resume reload and the retry action.
     */
    fun <T> bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        stateHandler: PageStateHandler<T>,
        onSignInPressed: OnSignInButtonPressed? = null,
        emptyMessage: Spanned? = null,
    ) {
        bindToLifecycle(
            lifecycleOwner = lifecycleOwner,
            collectStateIfNeeded = stateHandler::collectStateIfNeeded,
            stateFlow = stateHandler.state,
            onSignInPressed = onSignInPressed,
            emptyMessage = emptyMessage,
        )
    }

    fun <T> bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        collectStateIfNeeded: () -> Unit,
        stateFlow: StateFlow<PageState<T>>,
        onSignInPressed: OnSignInButtonPressed? = null,
        emptyMessage: Spanned? = null,
    ) {
        // The branch taken depends on the state returned by checkObsoleteVersion, not the incoming
        // one, and the lambda returns that checked state.
        val onStateChanged: (PageState<T>) -> PageState<T> = { state ->
        // Function that accepts state and changes view
            state.checkObsoleteVersion().apply {
                if (this is PageState.Loading) {
                    internalOnLoading()
                }
                if (this is PageState.Unauthorized) {
                    internalOnUnauthorized()
                }
                if (this is PageState.Offline) {
                    internalOnOffline()
                }
                if (this is PageState.Empty)
                    content.also {
                        internalOnEmpty(emptyMessage = emptyMessage)
                    }
                if (this is PageState.Content)
                    content.also {
                        internalOnSuccess()
                    }
                if (this is PageState.Error) {
                    internalOnError(errorMessage = message)
                }
            }
        }
        // The button is wired before the first render, so it already works when the first state
        // shows it.
        bindButton(
            coroutineScope = lifecycleOwner.lifecycleScope,
            onSignInPressed = onSignInPressed,
            onRetryPressed = collectStateIfNeeded
        )
        // Rendering the current value synchronously means the view shows the right state before
        // the owner reaches RESUMED.
        onStateChanged(stateFlow.value)

        // repeatOnLifecycle cancels collection when the owner drops below RESUMED and restarts it
        // on resume; a StateFlow re-emits its current value to the new collector, so the view
        // catches up on resume.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                stateFlow.collectLatest { state -> onStateChanged(state) }
            }
        }
        // A separate coroutine, so collectStateIfNeeded runs on every resume alongside the
        // collection above instead of waiting behind it.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectStateIfNeeded()
            }
        }
    }

    private fun bindButton(
        coroutineScope: LifecycleCoroutineScope,
        onSignInPressed: OnSignInButtonPressed? = null,
        onRetryPressed: suspend () -> Unit
    ) {
        // Declares OnClickListener to provide debouncing
        actionButton.setOnClickListener(object : OnClickListener {
            // Time of the last accepted click; starting at 0 lets the first click through.
            var time = 0L
            override fun onClick(view: View?) {
                // Ignored clicks do not update time, so with clicks at 1000, 1300 and 1450 ms the
                // first is accepted, the second dropped (300 < 400) and the third accepted (450 ≥
                // 400).
                if ((SystemClock.elapsedRealtime() - time) < 400L) return
                time = SystemClock.elapsedRealtime()

                // Actual handling
                val buttonText = actionButton.text.toString().trim()
                val signInText = string(R.string.sign_in).trim()
                val retryText = string(R.string.retry).trim()
                when {
                    buttonText.equals(signInText, true) -> {
                        onSignInPressed?.invoke()
                    }
                    buttonText.equals(retryText, true) -> {
                        // launchWhenResumed holds the retry until the owner is resumed.
                        coroutineScope.launchWhenResumed {
                            onRetryPressed()
                        }
                    }
                    else -> {
                        /* Ignored */
                    }
                }
            }
        })
    }

    /**
     * Every child other than the spinner, label and button counts as page content.
     */
    private fun setContentVisibility(isVisible: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== loading && child !== label && child !== actionButton) {
                child.isVisible = isVisible
            }
        }
    }

    private fun internalOnOffline() {
        internalOnError(
            errorMessage = string(R.string.no_connection_to_internet_check_network),
            buttonText = string(R.string.retry)
        )
    }

    private fun internalOnUnauthorized() {
        internalOnError(
            errorMessage = string(R.string.authorization_required),
            buttonText = string(R.string.sign_in)
        )
    }

    private fun internalOnEmpty(emptyMessage: Spanned?) {
        // Only a caller-supplied Spanned gets LinkMovementMethod so its links can be tapped; the
        // default message leaves the label's current movement method in place.
        label.text = emptyMessage ?: string(R.string.page_empty)
        if (emptyMessage != null) {
            label.movementMethod = LinkMovementMethod.getInstance()
        }

        loading.isVisible = false
        label.isVisible = true
        actionButton.isVisible = false
        setContentVisibility(false)
    }

    /**
     * Error states pass their own message; the button text defaults to retry, so clicking reloads.
     */
    private fun internalOnError(
        errorMessage: String = string(R.string.unknown_server_error),
        buttonText: String = string(R.string.retry)
    ) {
        label.text = errorMessage
        actionButton.text = buttonText

        loading.isVisible = false
        label.isVisible = true
        actionButton.isVisible = true
        setContentVisibility(false)
    }

    private fun internalOnLoading() {
        loading.isVisible = true
        label.isVisible = false
        actionButton.isVisible = false
        setContentVisibility(false)
    }

    /**
     * The only state that shows the page content and hides all three state views.
     */
    private fun internalOnSuccess() {
        loading.isVisible = false
        label.isVisible = false
        actionButton.isVisible = false
        setContentVisibility(true)
    }
}
