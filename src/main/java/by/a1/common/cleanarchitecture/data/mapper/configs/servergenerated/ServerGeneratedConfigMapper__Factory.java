/*
 * Lets Toothpick build ServerGeneratedConfigMapper objects. createInstance calls the no-argument
 * constructor and reads nothing from the scope. The flag methods all return false, so the mapper
 * carries no scope, singleton or releasable marking.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class ServerGeneratedConfigMapper__Factory implements Factory<ServerGeneratedConfigMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
    // Returning the given scope unchanged means the mapper is tied to no particular scope.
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
  public ServerGeneratedConfigMapper createInstance(final Scope scope) {
    // A new mapper is made on every call, and nothing here keeps it for reuse.
    return new ServerGeneratedConfigMapper();
  }
}
