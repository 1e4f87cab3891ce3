/*
 * Creates ObservePlayerContentAudioshow for the Toothpick injector, giving it the
 * AudioshowRepository bound in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentAudioshow__Factory implements Factory<ObservePlayerContentAudioshow> {
  public ObservePlayerContentAudioshow__Factory() {
  }

  @Override
  public ObservePlayerContentAudioshow createInstance(Scope scope) {
    // The target scope is the incoming scope itself, so the AudioshowRepository is resolved from
    // wherever the request was made.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.audioshow.AudioshowRepository param1 = targetScope.getInstance(by.a1.common.content.audioshow.AudioshowRepository.class);
    return new ObservePlayerContentAudioshow(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Each flag reports false, so Toothpick treats ObservePlayerContentAudioshow as unscoped and
  // non-singleton, with no release handling.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
