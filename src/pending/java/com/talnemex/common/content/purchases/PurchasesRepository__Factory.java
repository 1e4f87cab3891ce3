/*
 * Builds a PurchasesRepository for Toothpick by resolving its only dependency, a
 * PurchasesApiInterface, from the scope that asked for it. All five annotation flags return false,
 * so Toothpick neither caches the result nor ties it to a particular scope, and each
 * createInstance call yields a new repository.
 */
package com.talnemex.common.content.purchases;

import toothpick.Factory;
import toothpick.Scope;

public final class PurchasesRepository__Factory implements Factory<PurchasesRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public PurchasesRepository createInstance(Scope scope) {
    // getTargetScope hands back the same scope, so the lookup below runs in the caller's scope and
    // its parent chain.
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.purchases.PurchasesApiInterface purchasesApi0 = (com.talnemex.common.content.purchases.PurchasesApiInterface) targetScope.getInstance(com.talnemex.common.content.purchases.PurchasesApiInterface.class);
    return new PurchasesRepository(purchasesApi0);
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
