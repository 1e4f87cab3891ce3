/*
 * A Toothpick factory that builds SeriesVmFactory in whichever scope requests it; every annotation
 * query answers false, so the instance is neither kept as a singleton nor bound to a particular
 * scope.
 */
package by.a1.androidTv.newscreens.base.series.factory

import by.a1.common.content.series.ObserveSeriesDetails

import toothpick.Factory
import toothpick.Scope

@Suppress("ClassName")
class SeriesVmFactory__Factory : Factory<SeriesVmFactory> {
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): SeriesVmFactory {
        val target = getTargetScope(scope)
        // Each call resolves ObserveSeriesDetails from the requesting scope and returns a fresh
        // SeriesVmFactory.
        return SeriesVmFactory(target.getInstance(ObserveSeriesDetails::class.java))
    }
}
