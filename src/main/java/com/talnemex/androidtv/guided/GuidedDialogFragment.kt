/*
 * Shows the guided screen layout as a dialog. onCreateView inflates the layout and wraps it in a
 * GuidedScreenHolder, which fills in the title, message, breadcrumb and action list passed to the
 * constructor. Both back and dismiss close the dialog with dismissAllowingStateLoss.
 */
package com.talnemex.androidtv.guided

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.talnemex.androidtv.R

/**
 * Guided screen as a dialog fragment
 */
class GuidedDialogFragment(
    private val title: String? = null,
    private val message: CharSequence? = null,
    private val breadcrumb: String? = null,
    private val actions: List<GuidedAction> = listOf()
) : DialogFragment() {
    /**
     * Returning the guided dialog theme here makes DialogFragment style its dialog with it instead
     * of the default dialog theme.
     */
    override fun getTheme(): Int = R.style.GuidedScreenDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.guided_screen, container, false)
        GuidedScreenHolder(view, onBack = { dismissAllowingStateLoss() }, onDismiss = { dismissAllowingStateLoss() })
            .apply {
                updateScreen(title, description = message, breadcrumb = breadcrumb)
                updateActions(actions)
            }
        return view
    }
}
