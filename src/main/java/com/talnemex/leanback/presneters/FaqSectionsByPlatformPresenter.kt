/*
 * Loads the FAQ sections for a platform on each view attach and passes them to the view together
 * with the platform used.
 */
package com.talnemex.leanback.presneters

import com.talnemex.leanback.contracts.FaqSectionsByPlatform
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.collections.GetSectionsByPlatformInteractor
import by.a1.common.content.faq.FaqPlatform

class FaqSectionsByPlatformPresenter(platform: String?) : MvpPresenter<FaqSectionsByPlatform.View>(),
    FaqSectionsByPlatform.Presenter {

    private val sections = GetSectionsByPlatformInteractor()

    /**
     * A null argument falls back to the Android FAQ platform value.
     */
    private val platform = platform ?: FaqPlatform.ANDROID.value

    override fun onViewAttached() {
        super.onViewAttached()

        runWhileViewAttached(
            sections.toTask(this.platform) {
                // Inside the lambda, platform is this defaulted property, so the view never
                // receives null.
                view?.showSections(platform, it)
            }
        )
    }
}
