/*
 * Shows a VOD description with a shared-element enter transition from the launching screen.
 * launch() packs the info and the visible shared views into the intent and options. onCreate holds
 * the transition back, re-anchors the poster, fills the info layout and loads the poster. When the
 * poster's image-loading listener fires, the transition starts.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import by.a1.common.content.base.BaseVodInfo
import com.talnemex.widgets.BaseImageView

class SeriesDescriptionActivity : AndroidTvActivity() {
    companion object {
        fun launch(from: Activity, sharedViews: List<View>, info: BaseVodInfo) {
            val opt = ActivityOptionsCompat.makeSceneTransitionAnimation(
                from,
                *sharedViews.filter { it.visible && it.transitionName != null }
                    .map { Pair(it, it.transitionName) }
                    .toTypedArray()
            )
                .toBundle()
            val intent = Intent(from, SeriesDescriptionActivity::class.java)
            // The cast picks the Serializable putExtra overload and throws ClassCastException if
            // the info object is not Serializable.
            intent.putExtra("item", info as java.io.Serializable)
            from.startActivity(intent, opt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_description)
        val infoLayout = findViewById<ConstraintLayout>(R.id.infoLayout)
        val poster = findViewById<BaseImageView>(R.id.poster)
        val transitionHelper = ActivityEnterTransitionHelper(this)
        // The enter transition waits here until the poster listener below starts it, so the shared
        // elements animate to the laid-out, loaded poster.
        transitionHelper.postpone()
        // Attach the poster to the top anchor instead of the bottom
        val params = ConstraintSet()
        params.clone(infoLayout)
        params.connect(R.id.poster, ConstraintSet.TOP, R.id.posterTop, ConstraintSet.BOTTOM)
        params.clear(R.id.poster, ConstraintSet.BOTTOM)
        params.applyTo(infoLayout)
        poster.setImageLoadingListener(BaseImageView.ImageLoadingListener { transitionHelper.start() })
        // Crashes with a NullPointerException if the "item" extra is absent or not a BaseVodInfo.
        val info = (intent?.getSerializableExtra("item") as? BaseVodInfo)!!
        VodDetailsInfoHolder(infoLayout).update(info)
        poster.setImageEntity(info.posterUrl)
    }
}
