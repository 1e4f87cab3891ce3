/*
 * Shows the description screen for a VOD item received in the launch intent, using a
 * shared-element enter transition. onCreate postpones that transition, re-anchors the poster image
 * inside the info layout, passes the item to a details holder, and starts the transition once the
 * poster finishes loading. The companion start method builds the launch intent and a
 * scene-transition bundle from the caller's shared views. View lookups go through a per-activity
 * cache.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.leanback.R
import by.a1.common.content.base.BaseVodInfo
import com.talnemex.widgets.BaseImageView

class VodDescriptionActivity : AndroidTvActivity() {
    private var viewCache = mutableMapOf<Int, View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_description)
        val animation = ActivityEnterTransitionHelper(this)
        // The transition stays held until the poster's loading listener below calls start, so the
        // shared image animates to its loaded state.
        animation.postpone()
        ConstraintSet().also {
            it.clone(getCachedView(R.id.infoLayout) as ConstraintLayout)

            // The image is pinned below imageAnchor and its bottom constraint is cleared, so it is
            // positioned only from the top.
            it.connect(
                R.id.image
                , ConstraintSet.TOP
                , R.id.imageAnchor
                , ConstraintSet.BOTTOM
            )

            it.clear(R.id.image, ConstraintSet.BOTTOM)

            it.applyTo(getCachedView(R.id.infoLayout) as ConstraintLayout)
        }
        (getCachedView(R.id.image) as BaseImageView).setImageLoadingListener { animation.start() }
        // The double-bang throws if the "item" extra is missing or is not a BaseVodInfo.
        val item = (intent?.getSerializableExtra("item") as? BaseVodInfo)!!
        VodDetailsInfoHolder(getCachedView(R.id.infoLayout) as ConstraintLayout).update(item)
        (getCachedView(R.id.infoLayout) as ConstraintLayout)
            .findViewById<BaseImageView>(R.id.image)
            .apply { setImageSource(item.posterUrl) }
    }

    /**
     * Only found views are cached, so an id with no view is looked up again on every call.
     */
    fun getCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.apply { viewCache[id] = this }

    companion object {
        /**
         * A helper method to launch the activity.
         * It correctly builds the transition bundle based on passed shared views
         *
         * @param from The activity to launch the this one from
         * @param sharedViews The views that should be used as shared and animate to/from this activity
         * @param info a content item to be shown
         */
        fun start(from: Activity,
                  sharedViews: List<View>,
                  info: BaseVodInfo) {
            // Invisible views and views without a transition name are dropped, because each pair
            // needs a name to match in the new activity.
            val pairs = sharedViews
                .filter { it.isVisible() && it.transitionName != null }
                .map { androidx.core.util.Pair(it, it.transitionName) }
                .toTypedArray()
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(from, *pairs).toBundle()
            val intent = Intent(from, VodDescriptionActivity::class.java)
            // The "item" key must match the one read in onCreate.
            intent.putExtra("item", info as java.io.Serializable)
            from.startActivity(intent, options)
        }
    }
}
