package by.a1.common.content.purchases;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds PurchasesRepository for Toothpick by resolving a PurchasesApiInterface from the
 * requesting scope and wrapping it. Since each flag method returns false, Toothpick treats the
 * repository as unscoped and unshared and builds a new one for every injection.
 */
public final class PurchasesRepository__Factory implements Factory<PurchasesRepository> {
  @Override
  public PurchasesRepository createInstance(Scope scope) {
    // If the scope chain has no PurchasesApiInterface binding, getInstance fails and no repository
    // is built.
    Scope targetScope = getTargetScope(scope);
    PurchasesApiInterface purchasesApiInterface = targetScope.getInstance(PurchasesApiInterface.class);
    return new PurchasesRepository(purchasesApiInterface);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
