/*
 * Binds the application, its application context and its resources into this Toothpick module,
 * resources through a provider lambda.
 */
package com.talnemex.mvp.di

import android.app.Application
import android.content.res.Resources

import toothpick.config.Module

class AppModule(val app: Application) : Module() {
    init {
        instance(app)

        val applicationContext = app.applicationContext
        instance(applicationContext)
        provided<Resources>() by { app.resources }
    }
}
