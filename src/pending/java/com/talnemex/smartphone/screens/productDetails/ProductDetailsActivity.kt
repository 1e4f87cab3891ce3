/*
 * Sets up the product details screen: it builds the router, view inflater, dialog holder and view,
 * then hands MvpLifecycle a factory that makes a ProductDetailsPresenter from the intent extras. A
 * lifecycle observer undoes the view binding on ON_DESTROY, and the view is attached to
 * MvpLifecycle last.
 */
package com.talnemex.smartphone.screens.productDetails

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.GetProductInfoInteractor
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.navigation.RouterImpl

class ProductDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val router = RouterImpl(this)
        val viewInflater = ActivityViewInflater(this)
        val screenDialogsHolder = ScreenDialogsHolder(this, this)
        val view = ProductDetailsView(router, viewInflater, this, screenDialogsHolder, supportFragmentManager)

        val mvpLifecycle = MvpLifecycle.withActivityLifecycle(this, "presenterKey") {
            // A missing extra or one that is not a FeaturedProductItem both give null here, so the
            // id extra is used instead.
            val product = intent?.getSerializableExtra("featured_product") as? FeaturedProductItem

            val id = intent.getStringExtra("id")
            // The serialized featured product takes precedence over the plain id extra; with
            // neither present, presenter creation throws.
            val interactor = when {
                product != null -> GetProductInfoInteractor(product)
                id != null -> GetProductInfoInteractor(id)
                else -> throw NullPointerException()
            }
            // The presenter id follows the same precedence: with a product whose id is "A" and an
            // id extra "B", the id passed is "A".
            ProductDetailsPresenter(product?.id ?: id ?: throw NullPointerException(), interactor, null, false)
        }

        // Tears down the presenter binding on ON_DESTROY and unregisters itself so this observer
        // does not stay attached to the destroyed activity's lifecycle.
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.onViewDestroyed()
                    lifecycle.removeObserver(this)
                }
            }
        })
        // The binding is made only after the destroy observer is registered, so ON_DESTROY can
        // undo it.
        mvpLifecycle.onViewCreated(view)
    }
}
