/*
 * Supplies a CardCollectionsRepository to Toothpick, built around a CardCollectionApiInterface
 * taken from the caller's scope; the scope must be able to provide that type, or resolution fails
 * before the constructor runs.
 */
package com.talnemex.common.content.cardCollection;

import toothpick.Factory;
import toothpick.Scope;

public final class CardCollectionsRepository__Factory implements Factory<CardCollectionsRepository> {
  @Override
  public CardCollectionsRepository createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(CardCollectionApiInterface.class);
    CardCollectionsRepository target = new CardCollectionsRepository(
        (CardCollectionApiInterface) param1
    );
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * No flag is set, so Toothpick does not cache the repository, and each injection point gets its
   * own instance.
   */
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
