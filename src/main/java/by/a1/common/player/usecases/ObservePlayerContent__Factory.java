/*
 * Assembles ObservePlayerContent for Toothpick from ten per-content-type observers, pulls each one
 * from the requesting scope, and hands them to the constructor in a fixed positional order.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContent__Factory implements Factory<ObservePlayerContent> {
  @Override public ObservePlayerContent createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    ObservePlayerContentMovie observePlayerContentMovie = scope1.getInstance(ObservePlayerContentMovie.class);
    ObservePlayerContentChannel observePlayerContentChannel = scope1.getInstance(ObservePlayerContentChannel.class);
    ObservePlayerContentEvent observePlayerContentEvent = scope1.getInstance(ObservePlayerContentEvent.class);
    ObservePlayerContentMatch observePlayerContentMatch = scope1.getInstance(ObservePlayerContentMatch.class);
    ObservePlayerContentNews observePlayerContentNews = scope1.getInstance(ObservePlayerContentNews.class);
    ObservePlayerContentSeries observePlayerContentSeries = scope1.getInstance(ObservePlayerContentSeries.class);
    ObservePlayerContentAudioshow observePlayerContentAudioshow = scope1.getInstance(ObservePlayerContentAudioshow.class);
    ObservePlayerContentHighlight observePlayerContentHighlight = scope1.getInstance(ObservePlayerContentHighlight.class);
    ObserveDownloadedContent observeDownloadedContent = scope1.getInstance(ObserveDownloadedContent.class);
    ObservePlayerContentTrailer observePlayerContentTrailer = scope1.getInstance(ObservePlayerContentTrailer.class);
    // The arguments are positional and must follow the constructor's parameter order, so adding or
    // removing an observer means changing this line and the lookups above together.
    return new ObservePlayerContent(observePlayerContentMovie, observePlayerContentChannel, observePlayerContentEvent, observePlayerContentMatch, observePlayerContentNews, observePlayerContentSeries, observePlayerContentAudioshow, observePlayerContentHighlight, observeDownloadedContent, observePlayerContentTrailer);
  }

  /**
   * Returning the given scope unchanged means the instance and its ten dependencies are resolved
   * in whatever scope asked for it.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * No singleton or scope flag is set, so Toothpick keeps no cached copy and each request builds a
   * new ObservePlayerContent with new lookups of all ten dependencies.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
