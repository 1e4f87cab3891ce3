/*
 * Toothpick factory that builds StreamInfoMapper with no dependencies in the scope it is asked
 * from. Every flag is false, so each request gets a new instance rather than a cached one.
 */
package by.a1.common.cleanarchitecture.data.mapper.stream;

import toothpick.Factory;
import toothpick.Scope;

public final class StreamInfoMapper__Factory implements Factory<StreamInfoMapper> {
  @Override
  public StreamInfoMapper createInstance(Scope scope) {
    return new StreamInfoMapper();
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
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
