/*
 * Supplies ObserveProductDetailsState objects to the Toothpick injector. createInstance resolves
 * three dependencies from the requesting scope, ObservePurchasable, GetBlocksWithItemsForPage and
 * ConfigRepository, and passes them to the constructor in that order. Every flag method returns
 * false, so Toothpick applies no scope, singleton or releasable rules to the type.
 */
package com.talnemex.smartphone.screens.productDetails;

import com.talnemex.common.configs.ConfigRepository;
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage;
import com.talnemex.common.content.purchasableContent.ObservePurchasable;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveProductDetailsState__Factory implements Factory<ObserveProductDetailsState> {
  @Override
  public ObserveProductDetailsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = targetScope.getInstance(ObservePurchasable.class);
    GetBlocksWithItemsForPage getBlocksWithItemsForPage = targetScope.getInstance(GetBlocksWithItemsForPage.class);
    ConfigRepository configRepository = targetScope.getInstance(ConfigRepository.class);
    // The three arguments follow the constructor's parameter order, so any change to that
    // constructor must be mirrored in this call.
    return new ObserveProductDetailsState(observePurchasable, getBlocksWithItemsForPage, configRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
