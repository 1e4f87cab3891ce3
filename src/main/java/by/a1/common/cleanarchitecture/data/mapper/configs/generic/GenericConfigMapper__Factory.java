/*
 * Lets Toothpick build a GenericConfigMapper, whose single dependency is the Android Resources
 * instance resolved from the requesting scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.generic;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class GenericConfigMapper__Factory implements Factory<GenericConfigMapper> {
  @Override
  public GenericConfigMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resources is looked up on each createInstance call; since the flags below are all false and
    // no mapper is kept, every build repeats this lookup.
    Resources resources = targetScope.getInstance(Resources.class);
    return new GenericConfigMapper(resources);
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
