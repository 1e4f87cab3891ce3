/*
 * Builds DeleteItemsUseCase objects for the Toothpick injector by resolving four dependencies from
 * the scope given to createInstance and passing them to the constructor in its parameter order.
 * All annotation flags return false, so each call constructs a new use case.
 */
package by.a1.common.features.deletion;

import by.a1.common.content.favorites.FavoritesManager;
import by.a1.common.features.selection.SelectionUseCase;
import by.a1.common.features.undo.UndoUseCase;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class DeleteItemsUseCase__Factory implements Factory<DeleteItemsUseCase> {
  @SuppressWarnings("unchecked")
  @Override
  public DeleteItemsUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Scope is looked up here as an ordinary dependency, so it is whatever instance is bound
    // to Scope.class in targetScope, not targetScope itself.
    Scope scope0 = targetScope.getInstance(Scope.class);
    SelectionUseCase selectionUseCase = targetScope.getInstance(SelectionUseCase.class);
    UndoUseCase undoUseCase = targetScope.getInstance(UndoUseCase.class);
    FavoritesManager favoritesManager = targetScope.getInstance(FavoritesManager.class);
    return new DeleteItemsUseCase(scope0, selectionUseCase, undoUseCase, favoritesManager);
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
