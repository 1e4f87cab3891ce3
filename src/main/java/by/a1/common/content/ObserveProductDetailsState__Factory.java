/*
 * Builds an ObserveProductDetailsState from four collaborators in the requesting scope:
 * purchasable observation, page block loading, the config use case and the product status
 * interactor. Each is resolved by type before the constructor runs, and every flag method returns
 * false, so the result is neither cached nor bound to a scope.
 */
package by.a1.common.content;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.content.blocks.GetBlocksWithItemsForPage;
import by.a1.common.content.purchasableContent.ObservePurchasable;
import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObserveProductDetailsState__Factory implements Factory<ObserveProductDetailsState> {
  @Override
  public ObserveProductDetailsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Arguments follow the constructor's parameter order; because all four types differ, a reorder
    // here would fail to compile rather than miswire.
    ObserveProductDetailsState observeProductDetailsState = new ObserveProductDetailsState(targetScope.getInstance(ObservePurchasable.class), targetScope.getInstance(GetBlocksWithItemsForPage.class), targetScope.getInstance(ConfigUseCase.class), targetScope.getInstance(ObserveProductStatusInteractor.class));
    return observeProductDetailsState;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
