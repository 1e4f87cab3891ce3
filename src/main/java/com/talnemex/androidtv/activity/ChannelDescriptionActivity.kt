/*
 * Shows a channel's title, description and logo on a separate screen reached through a
 * shared-element scene transition. The launch helper copies the source views' text and the logo
 * image into the intent and pairs the three source views with their transition names. The new
 * activity gives its views matching names and postpones its enter transition. It resumes the
 * transition once the logo image has loaded.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.utils.transitions.TransitionHelper
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import by.a1.common.content.images.Image
import com.talnemex.widgets.BaseImageView

class ChannelDescriptionActivity : AndroidTvActivity() {

    companion object {
        private const val titleKey = "title"
        private const val descriptionKey = "description"
        private const val logoKey = "logo"

        /**
         * Title and description are sent as plain strings, null when a view has no text, while the
         * logo travels as a Serializable extra.
         */
        fun launch(from: Activity, titleView: TextView, descriptionView: TextView, logoView: BaseImageView, logo: Image?) {
            val intent = Intent(from, ChannelDescriptionActivity::class.java).apply {
                putExtra(titleKey, titleView.text?.toString())
                putExtra(descriptionKey, descriptionView.text?.toString())
                putExtra(logoKey, logo as java.io.Serializable?)
            }

            // The text views must be named after their ids before the name pairs below are read.
            // The logo view is not renamed here, so its existing transitionName is used.
            TransitionHelper.setViewIdAsTransitionName(descriptionView)
            TransitionHelper.setViewIdAsTransitionName(titleView)

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    from,
                    *listOf<View>(titleView, descriptionView, logoView).map { Pair(it, it.transitionName) }.toTypedArray()
            )
            from.startActivity(intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_description)
        val title = findViewById<TextView>(R.id.titleView)
        TransitionHelper.setViewIdAsTransitionName(title)
        val description = findViewById<TextView>(R.id.description)
        TransitionHelper.setViewIdAsTransitionName(description)
        val enterTransitionHelper = ActivityEnterTransitionHelper(this)
        // The enter animation waits until startPostponed is called from the logo's image-loading
        // listener.
        enterTransitionHelper.postpone()
        val root = findViewById<ConstraintLayout>(R.id.root)

        // Attach the logo's top to logoTop and release its bottom constraint
        ConstraintSet().apply {
            clone(root)
            connect(R.id.logo, ConstraintSet.TOP, R.id.logoTop, ConstraintSet.BOTTOM)
            clear(R.id.logo, ConstraintSet.BOTTOM)
        }.applyTo(root)
        findViewById<TextView>(R.id.titleView).text = intent.getStringExtra(titleKey)
        findViewById<TextView>(R.id.description).text = intent.getStringExtra(descriptionKey)

        findViewById<BaseImageView>(R.id.logo)?.apply {
            // receiveTransition is keyed by the same "logo" key that the launcher uses for the
            // intent extra.
            receiveTransition(logoKey)
            setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
                override fun onImageLoaded() {
                    enterTransitionHelper.startPostponed()
                }
            })
            (intent?.getSerializableExtra(logoKey) as? Image).let(this::setImageEntity)
        }
    }
}
