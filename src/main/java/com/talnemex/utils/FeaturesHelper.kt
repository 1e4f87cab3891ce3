/*
 * Works out which features listed in app resources the user has not been shown yet, using a stored
 * list of seen feature names. On construction it reads the stored names, builds feature info from
 * the resource arrays and drops any already seen, so both fields stay fixed for the object's
 * lifetime. saveSeenFeatureNames then records every currently new feature as seen for later
 * instances.
 */
package com.talnemex.utils

import android.content.res.Resources
import android.content.res.TypedArray
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import by.a1.commonUtils.PreferenceUtil
import java.io.Serializable

class FeaturesHelper {

    val newFeatures: List<FeatureInfo>

    private val seenFeatureNames: Set<String>

    /**
     * seenFeatureNames must be assigned first, because buildNewFeatures reads it; reversing these
     * lines would filter against a field that is not yet set.
     */
    init {
        seenFeatureNames = loadSeenFeatureNames()
        newFeatures = buildNewFeatures()
    }

    /**
     * newFeatures never holds a name that is in seenFeatureNames, so this union adds no new name
     * twice over the seen ones.
     */
    fun saveSeenFeatureNames() {
        PreferenceUtil.saveStringList(
                SEEN_FEATURES_LIST_KEY,
                seenFeatureNames.toList() + newFeatures.map { it.featureName })
    }

    fun hasNewFeatures(): Boolean {
        return newFeatures.isNotEmpty()
    }

    /** The older launcher's name for [hasNewFeatures]. */
    fun isNewFeaturesEnabled() = hasNewFeatures()

    /**
     * A missing stored list becomes an empty set, so every available feature then counts as new.
     */
    private fun loadSeenFeatureNames() = PreferenceUtil.readStringList(SEEN_FEATURES_LIST_KEY).orEmpty().toSet()

    private fun resources(): Resources {
        return TvApplication.instance.resources
    }

    /**
     * Each entry of available_features is a reference to a nested typed array; entries that fail
     * to load come back null and are dropped.
     */
    private fun buildNewFeatures(): List<FeatureInfo> {
        val featuresRefIds = resources().obtainTypedArray(R.array.available_features)
        val features = (0 until featuresRefIds.length())
            .map { buildFeaturesInfo(featuresRefIds.getResourceId(it, 0)) }
            .filterNotNull()

        val result = features.filterNot { seenFeatureNames.contains(it.featureName) }
        featuresRefIds.recycle()
        return result
    }

    /**
     * The nested array must hold four resource ids in this order: title string, description
     * string, image and colour indicator. A missing id reads as 0, which makes getString throw;
     * the exception is logged and reported and null is returned, and the array is recycled either
     * way.
     */
    private fun buildFeaturesInfo(refId: Int): FeatureInfo? {
        var info: FeatureInfo? = null
        var featureDetailRefs: TypedArray? = null
        try {
            featureDetailRefs = resources().obtainTypedArray(refId)
            info = FeatureInfo(
                featureName = resources().getResourceEntryName(refId),
                title = resources().getString(featureDetailRefs.getResourceId(0, 0)),
                description = resources().getString(featureDetailRefs.getResourceId(1, 0)),
                imageRes = featureDetailRefs.getResourceId(2, 0),
                colorIndicator = featureDetailRefs.getResourceId(3, 0)
            )
        } catch (ex: Exception) {
            Log.e(ex)
            CrashReporter.nonFatal(this, ex)
        } finally {
            featureDetailRefs?.recycle()
        }
        return info
    }

    /**
     * featureName is the resource entry name of the nested array, while imageRes and
     * colorIndicator are raw resource ids rather than resolved values.
     */
    data class FeatureInfo(
            val featureName: String,
            val title: String,
            val description: String,
            val imageRes: Int,
            val colorIndicator: Int) : Serializable

    companion object {
        private const val SEEN_FEATURES_LIST_KEY = "seen_features_list"
    }
}
