/*
 * Hosts the product description screen by creating the view, router and presenter by hand, with no
 * fragment or injection. The view is built first. The presenter factory is registered with
 * MvpLifecycle under a fixed key. A lifecycle observer then forwards the destroy event.
 * onViewCreated runs last, once the teardown path already exists.
 */
package com.talnemex.smartphone.screens.productDetails.description

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.features.products.ProductInfo
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.navigation.RouterImpl

class ProductDescriptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = ProductDescriptionView(
            ActivityViewInflater(this),
            this,
            RouterImpl(this, true)
        )

        // The factory reads the ProductInfo from the "item" extra; if it is missing or of another
        // type, the cast yields null and !! throws when the factory runs.
        val mvpLifecycle = MvpLifecycle.withActivityLifecycle(this, "presenterKey") {
            ProductDescriptionPresenter(
                (intent?.getSerializableExtra("item") as? ProductInfo)!!
            )
        }

        // Registered before onViewCreated so teardown is in place by the time the view is handed
        // over.
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.onViewDestroyed()
                    // The observer removes itself after forwarding ON_DESTROY, so it reacts to
                    // that event only once.
                    lifecycle.removeObserver(this)
                }
            }
        })

        mvpLifecycle.onViewCreated(view)
    }
}
