/*
 * Toothpick factory for MatchDetailsMapper: createInstance resolves four dependencies from the
 * target scope, runs a not-null check on each, and only then builds the mapper. The target scope
 * is the caller's own scope and every annotation flag is false, so Toothpick treats the type as
 * unscoped and calls createInstance for each request instead of reusing an instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.matches;

import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromChannelEventMapper;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class MatchDetailsMapper__Factory implements Factory<MatchDetailsMapper> {
  @Override
  public MatchDetailsMapper createInstance(Scope scope) {
    // Lookups go to the scope returned by getTargetScope, which is the requesting scope itself.
    Scope target = getTargetScope(scope);
    MatchInfoMapper matchInfoMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchInfoMapper.class);
    ProgramEventMapper programEventMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper.class);
    MatchHighlightMapper matchHighlightMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchHighlightMapper.class);
    PlayableContentInfoFromChannelEventMapper playableContentInfoFromChannelEventMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromChannelEventMapper.class);
    // Every lookup completes before the first check runs, and each check is keyed by the
    // constructor parameter name.
    Intrinsics.checkNotNullParameter(matchInfoMapper, "matchInfoMapper");
    Intrinsics.checkNotNullParameter(programEventMapper, "programEventMapper");
    Intrinsics.checkNotNullParameter(matchHighlightMapper, "matchHighlightMapper");
    Intrinsics.checkNotNullParameter(playableContentInfoFromChannelEventMapper, "playableContentInfoFromChannelEventMapper");
    return new by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchDetailsMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope means no scope annotation moves creation to a different scope.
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
