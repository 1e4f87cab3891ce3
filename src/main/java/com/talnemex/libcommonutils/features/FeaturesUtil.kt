package com.talnemex.libcommonutils.features

import android.content.Context
import com.talnemex.utils.FeaturesHelper

/**
 * The new-features screen's view of [FeaturesHelper]: the features not seen yet, by order from 1, as the
 * resource ids of their `available_features` entry (title, description, image, colour indicator).
 */
class FeaturesUtil private constructor(private val helper: FeaturesHelper) {

    class FeatureResourceIds(@JvmField val titleId: Int, @JvmField val descriptionId: Int, @JvmField val imageId: Int)

    fun getNewFeaturesCount(): Int = helper.newFeatures.size

    fun setNewFeaturesSeen() = helper.saveSeenFeatureNames()

    fun getNewFeaturesOrderedResources(context: Context, order: Int): FeatureResourceIds {
        val feature = helper.newFeatures[order - 1]
        val refs = context.resources.obtainTypedArray(
            context.resources.getIdentifier(feature.featureName, "array", context.packageName))
        return FeatureResourceIds(refs.getResourceId(0, 0), refs.getResourceId(1, 0), feature.imageRes)
            .also { refs.recycle() }
    }

    fun getNewFeaturesOrderedFragmentColorIndicatorId(context: Context, order: Int): Int =
        helper.newFeatures[order - 1].colorIndicator

    companion object {
        private var instance: FeaturesUtil? = null

        /** One reader a process, so that the pages keep their order after they are marked seen. */
        @JvmStatic
        fun get(context: Context): FeaturesUtil = instance ?: FeaturesUtil(FeaturesHelper()).also { instance = it }
    }
}
