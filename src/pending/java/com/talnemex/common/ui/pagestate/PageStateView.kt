package com.talnemex.common.ui.pagestate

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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.common.LayoutIds
import com.talnemex.common.StringRes
import com.talnemex.common.ViewIds
import com.talnemex.kotlin.extensions.view.getString
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Overlays loading, message and retry states on content placed as children of this layout.
 */
class PageStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private val messageView: TextView
    private val actionButton: Button

    init {
        inflate(context, LayoutIds.pageStateView, this)
        progressBar = findViewById<ProgressBar>(ViewIds.pageStateProgress)
        messageView = findViewById<TextView>(ViewIds.pageStateMessage)
        actionButton = findViewById<Button>(ViewIds.pageStateButton)
    }

    /**
     * setOnClickListener replaces any earlier listener, so only the most recent binding handles
     * clicks.
     */
    private fun LifecycleCoroutineScope.bindButton(
        onRetry: (() -> Unit)?,
        onRetryPressed: suspend () -> Unit
    ) = actionButton.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(view: View) {
            val currentTime = SystemClock.elapsedRealtime()

            // Ignore clicks that follow the previous one too quickly
            if (currentTime - lastClickTime < 400) {
                return
            }

            // A first click passes once uptime exceeds 400 ms, because lastClickTime starts at 0.
            // Each accepted click restarts the 400 ms window, but ignored clicks do not.
            lastClickTime = SystemClock.elapsedRealtime()

            // The action is chosen by the button's current text. showFailure sets the try-again
            // label and routes to onRetry. Error and NoData set the reload label and route to
            // onRetryPressed. Text matching neither label does nothing.
            val actionButtonText = actionButton.text.toString().trim()
            val tryAgain = getString(StringRes.tryAgain).trim()
            val loadingAgain = getString(StringRes.reload).trim()

            if (actionButtonText.equals(tryAgain, ignoreCase = true)) {
                onRetry?.invoke()
            } else if (actionButtonText.equals(loadingAgain, ignoreCase = true)) {
                launchWhenResumed { onRetryPressed() }
            }
        }
    })

    /**
     * Binds [PageStateView] to a [StateFlow] of [PageState].
     *
     * For the [PageState.Content] state the Page will be hidden considering that content is
     * drawn in the parent container directly
     *
     * @param lifecycleOwner Hosting Lifecycle Owner.
     * @param collectStateIfNeeded Suspending action run while resumed and when the reload button is clicked.
     * @param stateFlow [StateFlow] to bind.
     * @param onRetry Action to be called when the button shown for the failure state is clicked.
     * @param emptyMessage A message to be displayed for the [PageState.Empty] state.
     */
    fun <T : Any> bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        collectStateIfNeeded: suspend () -> Unit,
        stateFlow: StateFlow<PageState<T>>,
        onRetry: (() -> Unit)?,
        emptyMessage: Spanned?,
    ) {
        // The checks are independent ifs on the unwrapped state, so a state matching none leaves
        // the view as it was. Only Empty and Content are consumed here.
        fun onStateChanged(state: PageState<T>) {
            val page = state.unwrap()
            if (page is PageState.Loading) {
                showLoading()
            }
            if (page is PageState.Failure) {
                showFailure()
            }
            if (page is PageState.NoData) {
                showNoData()
            }
            if (page is PageState.Empty) {
                page.consume()
                showMessage(emptyMessage)
            }
            if (page is PageState.Content) {
                page.consume()
                showContent()
            }
            if (page is PageState.Error) {
                showMessageWithAction(page.getMessage(), getString(StringRes.reload))
            }
        }

        lifecycleOwner.lifecycleScope.apply {
            bindButton(onRetry) { collectStateIfNeeded() }
            // The current value is applied right away so the view is correct before collection
            // starts. A StateFlow collector also receives this value, so it is handled twice.
            onStateChanged(stateFlow.value)
            launchWhenResumed {
                stateFlow.collectLatest { state ->
                    onStateChanged(state)
                }
            }
            // repeatOnLifecycle starts collectStateIfNeeded each time the owner reaches RESUMED
            // and cancels it when the owner drops below that.
            launch {
                lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    collectStateIfNeeded()
                }
            }
        }
    }

    /**
     * Binds [PageStateView] to a [PageStateHandler].
     *
     * For the [PageState.Content] state the Page will be hidden considering that content is
     * drawn in the parent container directly
     *
     * @param lifecycleOwner Hosting Lifecycle Owner.
     * @param stateHandler [PageStateHandler] of [PageState].
     * @param onRetry Action to be called when the button shown for the failure state is clicked.
     * @param emptyMessage A message to be displayed for the [PageState.Empty] state.
     */
    fun <T : Any> bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        stateHandler: PageStateHandler<T>,
        onRetry: (() -> Unit)? = null,
        emptyMessage: Spanned? = null,
    ) {
        bindToLifecycle(
            lifecycleOwner = lifecycleOwner,
            collectStateIfNeeded = stateHandler::collectStateIfNeeded,
            stateFlow = stateHandler.stateFlow,
            onRetry = onRetry,
            emptyMessage = emptyMessage
        )
    }

    private fun showMessage(message: Spanned?) {
        // A null message falls back to the default empty text. Link handling is only enabled for a
        // supplied message, and it stays enabled for later texts.
        messageView.text = message ?: getString(StringRes.emptyMessage)
        if (message != null) {
            messageView.movementMethod = LinkMovementMethod.getInstance()
        }

        progressBar.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        actionButton.visibility = View.GONE

        setContentVisibility(false)
    }

    private fun showMessageWithAction(
        message: String = getString(StringRes.errorMessage),
        buttonText: String? = getString(StringRes.reload)
    ) {
        messageView.text = message
        actionButton.text = buttonText

        progressBar.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        actionButton.visibility = View.VISIBLE

        setContentVisibility(false)
    }

    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        messageView.visibility = View.GONE
        actionButton.visibility = View.GONE

        setContentVisibility(false)
    }

    private fun showNoData() {
        showMessageWithAction(getString(StringRes.noDataMessage), getString(StringRes.reload))
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        messageView.visibility = View.GONE
        actionButton.visibility = View.GONE

        setContentVisibility(true)
    }

    private fun showFailure() {
        showMessageWithAction(getString(StringRes.failureMessage), getString(StringRes.tryAgain))
    }

    /**
     * Hides or shows every child except this page's own three views, compared by identity, so
     * content added to this layout follows the page state.
     */
    private fun setContentVisibility(visible: Boolean) {
        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            // Progress, message and button belong to the page itself; every other child is content.
            if (childView !== progressBar && childView !== messageView && childView !== actionButton) {
                childView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
}
