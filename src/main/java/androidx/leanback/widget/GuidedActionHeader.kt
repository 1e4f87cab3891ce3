/*
 * A GuidedAction subtype whose Builder fills a new instance through the shared builder's
 * applyValues.
 */
package androidx.leanback.widget

import android.content.Context

class GuidedActionHeader : GuidedAction() {
    class Builder(context: Context) : GuidedAction.BuilderBase<Builder>(context) {
        fun build(): GuidedActionHeader {
            val action = GuidedActionHeader()
            applyValues(action)
            return action
        }
    }
}
