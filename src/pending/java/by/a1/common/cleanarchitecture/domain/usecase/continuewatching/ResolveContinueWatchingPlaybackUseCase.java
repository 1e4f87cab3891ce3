/*
 * Works out what to play, and from where, for a continue-watching card. resolvePlayback looks up
 * the latest watch entry for the card's identity in the repository's current state. From it, it
 * picks the identity to play, the parent series, a start position in milliseconds and a progress
 * fraction. Stored entry values win. When they are missing or not positive, position and fraction
 * fall back to the card's static progress, and whatever cannot be found stays null in the
 * PlaybackResolution.
 */
package by.a1.common.cleanarchitecture.domain.usecase.continuewatching;

import by.a1.common.cleanarchitecture.domain.model.card.CardItem;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching.ContinueWatchingRepositoryImpl;
import by.a1.common.content.Progress;

import java.util.Map;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContinueWatchingRepository;
import unnamed.MathUtils;
import unnamed.PlaybackResolution;
import unnamed.WatchEntry;

@InjectConstructor
public final class ResolveContinueWatchingPlaybackUseCase {
    public final ContinueWatchingRepository repository;

    public ResolveContinueWatchingPlaybackUseCase(ContinueWatchingRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    public final PlaybackResolution resolvePlayback(CardItem card) {
        Progress.Static staticProgress;
        Long l;
        Float f;
        Intrinsics.checkNotNullParameter(card, "card");
        Progress p = card.progress;
        ContentIdentity identity = card.identity;
        // The repository is cast to ContinueWatchingRepositoryImpl so its state map can be read
        // directly. Any other bound implementation makes this cast throw ClassCastException.
        ContinueWatchingRepositoryImpl continueWatchingRepositoryImpl = (ContinueWatchingRepositoryImpl) this.repository;
        continueWatchingRepositoryImpl.getClass();
        Intrinsics.checkNotNullParameter(identity, "identity");
        WatchEntry findLatestEntry = ContinueWatchingRepositoryImpl.findLatestEntry((Map) continueWatchingRepositoryImpl.continueWatchingState.getValue(), identity);
        // With a stored entry, the entry's identity is played and its parent becomes the series.
        // Without one, the card's own identity is used.
        ContentIdentity playIdentity = findLatestEntry != null ? findLatestEntry.identity : identity;
        ContentIdentity seriesIdentity = findLatestEntry != null ? findLatestEntry.parentIdentity : null;
        // When there is no parent from the entry, the card counts as the series only if it is a
        // series and the identity to play is an episode; otherwise the series stays null.
        if (seriesIdentity == null) {
            if (identity.isSeries() && playIdentity.isEpisodes()) {
                seriesIdentity = identity;
            } else {
                seriesIdentity = null;
            }
        }
        Long positionMs = findLatestEntry != null ? Long.valueOf(findLatestEntry.positionMs) : null;
        // A stored position of zero or less is treated as absent.
        if (positionMs != null && positionMs.longValue() > 0) {
            l = findLatestEntry.positionMs;
        } else {
            l = null;
        }
        // Without a stored position, derive one from the card's progress, skipping the very start and end.
        if (l == null) {
            if (p instanceof Progress.Static) {
                staticProgress = (Progress.Static) p;
            } else {
                staticProgress = null;
            }
            if (staticProgress != null) {
                Long duration = card.durationSeconds;
                if (duration == null || duration.longValue() <= 0) {
                    duration = null;
                }
                if (duration != null) {
                    // Duration is in seconds, so it is scaled to milliseconds. Example: 600 s
                    // gives 600000 ms, and a progress of 25 is above 1, so it is read as a
                    // percentage and becomes 0.25, giving 150000 ms.
                    long longValue = duration.longValue() * 1000;
                    float percent = staticProgress.getProgressPercent();
                    if (percent > 1.0f) {
                        percent /= 100.0f;
                    }
                    if (!(percent <= 0.0f)) {
                        long roundToLong = MathUtils.roundToLong(longValue * percent);
                        // A derived position is kept only from 5000 ms up to 10000 ms before the
                        // end. With 600000 ms, a progress of 0.99 gives 594000, which is not below
                        // 590000, so no position is set.
                        if (roundToLong >= 5000 && roundToLong < longValue - 10000) {
                            l = Long.valueOf(roundToLong);
                        }
                    }
                }
            }
        }
        Float fraction = findLatestEntry != null ? findLatestEntry.fraction : null;
        // A stored fraction counts only when above zero. Otherwise the card's static progress is
        // normalised the same way as above, with a value of 1.0 or less taken as a fraction
        // already, and zero or less giving null.
        if (fraction == null || !(fraction.floatValue() > 0.0f)) {
            fraction = null;
        }
        if (fraction == null) {
            if (p instanceof Progress.Static) {
                staticProgress = (Progress.Static) p;
            } else {
                staticProgress = null;
            }
            if (staticProgress != null) {
                float percent = staticProgress.getProgressPercent();
                if (percent > 1.0f) {
                    percent /= 100.0f;
                }
                if (percent > 0.0f) {
                    f = Float.valueOf(percent);
                } else {
                    f = null;
                }
                return new PlaybackResolution(playIdentity, seriesIdentity, l, f);
            }
            f = null;
            return new PlaybackResolution(playIdentity, seriesIdentity, l, f);
        }
        f = fraction;
        return new PlaybackResolution(playIdentity, seriesIdentity, l, f);
    }
}
