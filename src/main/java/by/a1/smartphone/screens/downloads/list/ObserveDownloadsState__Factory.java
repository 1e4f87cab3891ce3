package by.a1.smartphone.screens.downloads.list;

import by.a1.common.features.deletion.DeleteItemsUseCase;
import by.a1.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory of the @InjectConstructor ObserveDownloadsState (as the older copy's factory builds it).
 * Every flag is false, so each request builds a new ObserveDownloadsState with dependencies taken
 * from the requesting scope.
 */
public final class ObserveDownloadsState__Factory implements Factory<ObserveDownloadsState> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveDownloadsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Scope itself is fetched as a dependency and passed on to the state object.
    Scope injectedScope = targetScope.getInstance(Scope.class);
    DownloadsManager downloadsManager = targetScope.getInstance(DownloadsManager.class);
    DeleteItemsUseCase deleteUseCase = targetScope.getInstance(DeleteItemsUseCase.class);
    // Arguments must stay in constructor order: scope, downloads manager, then delete use case.
    return new ObserveDownloadsState(injectedScope, downloadsManager, deleteUseCase);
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
