package android.support.v17.leanback.widget

import android.content.Context

/**
 * A `GuidedActionHeader` represents the properties for a header.
 */
class GuidedActionHeader : GuidedAction() {

    /** Builder class for [GuidedActionHeader]. */
    class Builder(context: Context) : GuidedAction.BuilderBase<Builder>(context) {

        /**
         * Each call creates a new header and copies the builder's current values onto it.
         */
        fun build(): GuidedActionHeader {
            return GuidedActionHeader().let {
                applyValues(it)
                it
            }
        }
    }

}
