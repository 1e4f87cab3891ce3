package com.talnemex.mvp.di.annotations

import javax.inject.Scope

/**
 * One instance per screen scope (Toothpick scope annotation).
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MvpViewSingleton
