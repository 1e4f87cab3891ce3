/*
 * Supplies Toothpick with NoVpaidDevicesListConfigMapper objects built through the mapper's
 * no-argument constructor, with no dependencies pulled from the scope. Every annotation flag is
 * false, so the mapper has no scope binding and is neither kept as a singleton nor marked
 * releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class NoVpaidDevicesListConfigMapper__Factory implements Factory<NoVpaidDevicesListConfigMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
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
  public NoVpaidDevicesListConfigMapper createInstance(final Scope scope) {
    // The scope argument is ignored because the constructor takes nothing, and each call builds a
    // new mapper.
    return new NoVpaidDevicesListConfigMapper();
  }
}
