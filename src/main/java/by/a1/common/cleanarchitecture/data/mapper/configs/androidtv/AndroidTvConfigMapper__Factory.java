/*
 * Supplies Toothpick with an AndroidTvConfigMapper whose only dependency, an
 * AndroidTvConfigUpdateVersionMapper, is fetched from the same scope the request came from. None
 * of the annotation flags are set, so the mapper is not cached or bound to a particular scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.androidtv;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AndroidTvConfigMapper__Factory implements Factory<AndroidTvConfigMapper> {
  @Override
  public AndroidTvConfigMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The dependency is looked up before the constructor runs, so if this lookup throws, no
    // AndroidTvConfigMapper is built.
    AndroidTvConfigUpdateVersionMapper androidTvConfigUpdateVersionMapper = targetScope.getInstance(AndroidTvConfigUpdateVersionMapper.class);
    return new AndroidTvConfigMapper(androidTvConfigUpdateVersionMapper);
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
