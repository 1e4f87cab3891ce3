/*
 * Creates GetRecommendedContentBlock for Toothpick, feeding it the
 * ContentRecommendationsRepository and Android Resources found in the requesting scope.
 */
package com.talnemex.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class GetRecommendedContentBlock__Factory implements Factory<GetRecommendedContentBlock> {
  @Override
  public GetRecommendedContentBlock createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resources is fetched from the scope just like the repository, so that scope has to be able
    // to supply it. The arguments are passed in constructor order.
    return new GetRecommendedContentBlock(targetScope.getInstance(com.talnemex.common.content.recommendations.ContentRecommendationsRepository.class), targetScope.getInstance(android.content.res.Resources.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // With no singleton flag, each request yields a new object.
    return false;
  }
}
