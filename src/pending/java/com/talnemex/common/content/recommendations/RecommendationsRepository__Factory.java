/*
 * Builds a RecommendationsRepository for Toothpick from a RecommendationsApiInterface resolved in
 * the requesting scope. Because each annotation flag is false, the instance is neither cached nor
 * confined to a scope, so each createInstance call returns a new object.
 */
package com.talnemex.common.content.recommendations;

import toothpick.Factory;
import toothpick.Scope;

public final class RecommendationsRepository__Factory implements Factory<RecommendationsRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public RecommendationsRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // ContentRecommendationsRepository__Factory resolves the same interface type, so a change to
    // that binding affects both repositories.
    com.talnemex.common.content.recommendations.RecommendationsApiInterface recommendationsApiInterface0 = (com.talnemex.common.content.recommendations.RecommendationsApiInterface) targetScope.getInstance(com.talnemex.common.content.recommendations.RecommendationsApiInterface.class);
    return new RecommendationsRepository(recommendationsApiInterface0);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
