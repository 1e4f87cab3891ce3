package by.a1.smartphone.screens.personal.promocode;

import by.a1.common.content.products.ProductsRepository;
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObserveAvailableProductsByPromoCode__Factory implements Factory<ObserveAvailableProductsByPromoCode> {
  @Override
  public ObserveAvailableProductsByPromoCode createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ProductsRepository productsRepository = (ProductsRepository) targetScope.getInstance(ProductsRepository.class);
    ObserveSubscriptionsAndProducts observeSubscriptionsAndProducts = (ObserveSubscriptionsAndProducts) targetScope.getInstance(ObserveSubscriptionsAndProducts.class);
    return new ObserveAvailableProductsByPromoCode(productsRepository, observeSubscriptionsAndProducts);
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
    return false;
  }
}
