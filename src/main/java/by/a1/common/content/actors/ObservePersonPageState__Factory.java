/*
 * Assembles an ObservePersonPageState from a PersonRepository, a GetBlocksWithItemsForPage and
 * AppPreferences, each looked up in the caller's scope. No singleton or scope flag is set, so
 * Toothpick keeps no cached copy and each request gets its own object. The dependencies it
 * receives depend on how those types are bound in that scope.
 */
package by.a1.common.content.actors;

import by.a1.common.content.blocks.GetBlocksWithItemsForPage;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePersonPageState__Factory implements Factory<ObservePersonPageState> {
  @Override
  public ObservePersonPageState createInstance(Scope scope) {
    // The target scope is fetched once and reused for all three lookups, so they resolve against
    // the same scope.
    Scope targetScope = getTargetScope(scope);
    PersonRepository personRepository = targetScope.getInstance(PersonRepository.class);
    GetBlocksWithItemsForPage getBlocksWithItemsForPage = targetScope.getInstance(GetBlocksWithItemsForPage.class);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    // The arguments are passed in the same order as the constructor's parameters.
    return new ObservePersonPageState(personRepository, getBlocksWithItemsForPage, appPreferences);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
