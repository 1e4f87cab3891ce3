/*
 * Toothpick factory that builds ContinueWatchingDao: every annotation query answers false, so
 * the class is treated as unscoped and not a singleton, and each createInstance call returns a new
 * instance.
 */
package by.a1.common.cleanarchitecture.data.db.continuewatching;

import toothpick.Factory;
import toothpick.Scope;

public final class ContinueWatchingDao__Factory implements Factory<ContinueWatchingDao> {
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

  @Override
  public ContinueWatchingDao createInstance(Scope scope) {
    // Nothing is resolved from the scope because the constructor takes no arguments, so the scope
    // argument goes unused.
    ContinueWatchingDao instance = new ContinueWatchingDao();
    return instance;
  }
}
