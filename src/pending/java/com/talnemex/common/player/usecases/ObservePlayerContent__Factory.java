/*
 * Assembles ObservePlayerContent for Toothpick from ten use cases covering movies, channels,
 * events, matches, news, series, audio shows, highlights, downloaded content and trailers, each
 * resolved from the requesting scope. When those use cases come from the factories shown here,
 * several of them ask the same scope for Ntp, so building one ObservePlayerContent requests Ntp
 * more than once.
 */
package com.talnemex.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContent__Factory implements Factory<ObservePlayerContent> {
  @Override
  public ObservePlayerContent createInstance(Scope scope) {
    // The single target scope serves all ten lookups; a lookup that throws stops creation before
    // any later use case is requested.
    Scope targetScope = getTargetScope(scope);
    ObservePlayerContentMovie observePlayerContentMovie = targetScope.getInstance(ObservePlayerContentMovie.class);
    ObservePlayerContentChannel observePlayerContentChannel = targetScope.getInstance(ObservePlayerContentChannel.class);
    ObservePlayerContentEvent observePlayerContentEvent = targetScope.getInstance(ObservePlayerContentEvent.class);
    ObservePlayerContentMatch observePlayerContentMatch = targetScope.getInstance(ObservePlayerContentMatch.class);
    ObservePlayerContentNews observePlayerContentNews = targetScope.getInstance(ObservePlayerContentNews.class);
    ObservePlayerContentSeries observePlayerContentSeries = targetScope.getInstance(ObservePlayerContentSeries.class);
    ObservePlayerContentAudioshow observePlayerContentAudioshow = targetScope.getInstance(ObservePlayerContentAudioshow.class);
    ObservePlayerContentHighlight observePlayerContentHighlight = targetScope.getInstance(ObservePlayerContentHighlight.class);
    ObserveDownloadedContent observeDownloadedContent = targetScope.getInstance(ObserveDownloadedContent.class);
    ObservePlayerContentTrailer observePlayerContentTrailer = targetScope.getInstance(ObservePlayerContentTrailer.class);
    // The ten arguments are passed by position, so this list must follow the constructor's
    // parameter order.
    return new ObservePlayerContent(observePlayerContentMovie, observePlayerContentChannel, observePlayerContentEvent, observePlayerContentMatch, observePlayerContentNews, observePlayerContentSeries, observePlayerContentAudioshow, observePlayerContentHighlight, observeDownloadedContent, observePlayerContentTrailer);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, so this type carries no scope, singleton or releasable marking.
   */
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
