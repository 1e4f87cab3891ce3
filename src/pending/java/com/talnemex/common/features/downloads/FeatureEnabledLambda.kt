/*
 * Reads the downloads_feature_enabled boolean resource from the application instance on every
 * call.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.R
import com.talnemex.common.TvApplication

object FeatureEnabledLambda : () -> Boolean {
    override fun invoke() = TvApplication.instance().resources.getBoolean(R.bool.downloads_feature_enabled)
}
