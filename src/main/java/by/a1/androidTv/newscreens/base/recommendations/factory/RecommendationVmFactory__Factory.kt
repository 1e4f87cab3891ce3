/*
 * Toothpick builds RecommendationVmFactory by resolving its three dependencies from the scope it
 * receives and passing them to the constructor in declaration order. Every annotation query
 * answers false, so Toothpick treats this binding as neither scoped, singleton nor releasable.
 */
package by.a1.androidTv.newscreens.base.recommendations.factory

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.content.movies.GetRecommendedContentBlock

import toothpick.Factory
import toothpick.Scope

class RecommendationVmFactory__Factory : Factory<RecommendationVmFactory> {

  override fun createInstance(scope: Scope): RecommendationVmFactory {
    // The scope comes back unchanged, so dependencies resolve from the calling scope, such as the
    // per-key subscope opened in rememberRecommendationViewModel.
    val targetScope = getTargetScope(scope)
    val getRecommendedContentBlock = targetScope.getInstance(GetRecommendedContentBlock::class.java)
    val cardsUseCase = targetScope.getInstance(CardsUseCase::class.java)
    val userUseCase = targetScope.getInstance(UserUseCase::class.java)
    return RecommendationVmFactory(getRecommendedContentBlock, cardsUseCase, userUseCase)
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }
}
