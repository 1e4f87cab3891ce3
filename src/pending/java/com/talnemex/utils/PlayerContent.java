/*
 * Holds what the player shows: a main content item, the item actually playable within it, a
 * related list and a derived PlayerContentInfo. It tells registered listeners when any of these
 * change. Callers either set plain content through setContent, or set a serial and then select one
 * of its episodes. Episode selection takes effect only while that serial is the main content, so
 * the serial must be set first. Listeners live only in memory and are not written to the parcel.
 */
package com.talnemex.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnemex.api.lists.ChannelsDataList;
import com.talnemex.api.lists.DataListBase;
import com.talnemex.api.lists.DetailedEpisodesList;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.content.IContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.EpisodeData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.SeasonData;
import com.talnemex.data.SerialData;
import com.talnemex.data.epgapi.EventData;

import java.util.ArrayList;

public class PlayerContent extends BaseParcelable {

    /**
     * Starts as the EMPTY constant and is rebuilt through PlayerContentInfo.createFrom whenever
     * the main content, the playable content or the current event changes.
     */
    @NonNull
    private PlayerContentInfo mContentInfo = PlayerContentInfo.EMPTY;

    /**
     * The item the player was opened for, such as a serial; its ID decides whether a new request
     * replaces the state or is ignored.
     */
    private IContent mMainContent;
    /**
     * What is actually played: either the main content itself, a FullEpisodeInfo for a serial, or
     * null until an episode is chosen.
     */
    private IContent mPlayableContent;

    /**
     * May be null; for some content kinds it is created lazily.
     */
    private DataListBase<? extends IContent> mRelated;

    public PlayerContent() {
    }

    /**
     * Not parcelled, so an instance rebuilt from a Parcel starts with no listeners.
     */
    private ArrayList<OnContentChangedListener> mListeners = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts the restore.
     */
    public PlayerContent(Parcel source) {
        mMainContent = source.readParcelable(getClassLoader());
        mPlayableContent = source.readParcelable(getClassLoader());
        mRelated = source.readParcelable(getClassLoader());
        mContentInfo = source.readParcelable(getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMainContent, flags);
        dest.writeParcelable(mPlayableContent, flags);
        dest.writeParcelable(mRelated, flags);
        dest.writeParcelable(mContentInfo, flags);
    }

    /**
     * Set content if it isn't setted or setted content ID is not equal to the implicit content ID.
     *
     * @param content Request content.
     * @param list One of {@link com.talnemex.api.lists.DataListBase} classes. Also can be null.
     */
    public void setContent(final IContent content, final DataListBase<IContent> list) {
        // Null content always passes, which is how clean resets everything; a non-null item with
        // the same ID as the current main content is ignored, so reopening it keeps the chosen
        // episode and related list.
        if (content == null || mMainContent == null || !TextUtils.equals(content.getId(), mMainContent.getId())) {
            mMainContent = content;
            mContentInfo = PlayerContentInfo.createFrom(content);
            mRelated = list;
            // With no list passed and describeContents() of 0, an empty ChannelsDataList is used
            // instead of null.
            if (mRelated == null && content != null && content.describeContents() == 0) {
                mRelated = new ChannelsDataList();
            }
            // Only content whose describeContents() is 0, 1, 2 or 4 is playable directly; any
            // other value, for example 3, leaves playable null until an episode is selected.
            if (content != null && (content.describeContents() == 0 || content.describeContents() == 1
                    || content.describeContents() == 4 || content.describeContents() == 2)) {
                mPlayableContent = content;
            } else {
                mPlayableContent = null;
            }
            // All four notifications fire, in this order, even if only some values changed.
            notifyMainContentChanged();
            notifyContentInfoChanged();
            notifyRelatedContentChanged();
            notifyPlayableContentChanged();
        }
    }

    /**
     * Going through selectEpisode also schedules the delayed episode broadcast.
     */
    public void setSerialContent(@NonNull final FullEpisodeInfo data) {
        setSerialContent(data.getSerial());
        selectEpisode(data);
    }

    public void setSerialContent(@NonNull final SerialData serial, final String episodeId) {
        setSerialContent(serial);
        // && binds before ||, so an episode is searched when nothing is playable yet, or when an
        // episodeId is given and differs from the playing one; a null episodeId with something
        // already playing keeps the current episode.
        if (mPlayableContent == null || episodeId != null && !TextUtils.equals(mPlayableContent.getId(), episodeId)) {
            findAndSelectEpisode(serial, episodeId);
        }
    }

    /**
     * A different serial resets playable and related and notifies only main-content listeners; the
     * info, playable and related notifications follow when an episode is selected.
     */
    private void setSerialContent(@NonNull final SerialData serial) {
        final boolean hasChanged = mMainContent == null || !TextUtils.equals(serial.getId(), mMainContent.getId());
        if (hasChanged) {
            mMainContent = serial;
            mPlayableContent = null;
            mRelated = null;
            mContentInfo = PlayerContentInfo.createFrom(serial);
            notifyMainContentChanged();
        } else {
            // For the same serial, playable and related stay; the object is swapped only when it
            // carries seasons, so a serial without loaded seasons does not replace one that has
            // them.
            if (!serial.getSeasons().isEmpty()) {
                mMainContent = serial; // Set serial for replace episodes objects.
            }
        }
    }

    private void findAndSelectEpisode(@NonNull final SerialData serial, final String episodeId) {
        SeasonData selectedSeason = null;
        EpisodeData selectedEpisode = null;
        // The first match by ID wins, searching seasons in list order.
        if (episodeId != null) {
            for (SeasonData season : serial.getSeasons()) {
                selectedEpisode = season.findEpisodeById(episodeId);
                if (selectedEpisode != null) {
                    selectedSeason = season;
                    break;
                }
            }
        }
        // This fallback also covers a null or unknown episodeId and picks the first episode of the
        // first season that has any; for seasons holding 0, 3 and 5 episodes it picks the second
        // season's first episode.
        if (selectedEpisode == null) {
            for (SeasonData season : serial.getSeasons()) {
                if (!season.getEpisodes().isEmpty()) {
                    selectedSeason = season;
                    selectedEpisode = season.getEpisodes().get(0);
                    break;
                }
            }
        }

        if (selectedSeason != null && selectedEpisode != null) {
            final FullEpisodeInfo data = new FullEpisodeInfo(
                    serial,
                    selectedSeason,
                    selectedEpisode
            );
            selectEpisode(data);
        }
    }

    public void updateCurrentEvent(@NonNull final ChannelData channel, final EventData event) {
        // Ignored unless the channel is the current main content; event may be null, and only the
        // info is rebuilt.
        if (mMainContent != null && TextUtils.equals(mMainContent.getId(), channel.getId())) {
            mContentInfo = PlayerContentInfo.createFrom(channel, event);
            notifyContentInfoChanged();
        }
    }

    public void selectEpisode(@Nullable final FullEpisodeInfo data) {
        if (data != null) {
            selectEpisodeSilent(data);
            // The broadcast carries the episode under item and is sent 700 ms later, even when
            // selectEpisodeSilent ignored the data.
            final Intent intent = new Intent("action_select_episode");
            intent.putExtra("item", data);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
                }
            }, 700);
        }
    }

    /**
     * Set content if it isn't setted or setted content ID is not equal to the implicit content ID.
     *
     * @param data Request content.
     */
    public void selectEpisodeSilent(@Nullable final FullEpisodeInfo data) {
        // Episodes of any serial other than the main content are ignored.
        if (mMainContent != null && data != null && TextUtils.equals(mMainContent.getId(), data.getSerial().getId())) {
            // Reselecting the playing episode skips the playable and info updates but still
            // refreshes related.
            if (mPlayableContent == null || !TextUtils.equals(mPlayableContent.getId(), data.getId())) {
                mPlayableContent = data;
                mContentInfo = PlayerContentInfo.createFrom(data);
                notifyPlayableContentChanged();
                notifyContentInfoChanged();
            }
            // Keeps an existing related list; otherwise builds one from the episode's serial.
            if (mRelated == null) {
                mRelated = new DetailedEpisodesList(data.getSerial());
            }
            notifyRelatedContentChanged();
        }
    }

    public IContent getMainContent() {
        return mMainContent;
    }

    public IContent getPlayableContent() {
        return mPlayableContent;
    }

    @NonNull
    public PlayerContentInfo getContentInfo() {
        return mContentInfo;
    }

    public DataListBase<? extends IContent> getRelatedContent() {
        return mRelated;
    }

    /**
     * There is no duplicate check, so a listener added twice gets every callback twice, and each
     * unregister removes one occurrence.
     */
    public void registerListener(final OnContentChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(final OnContentChangedListener listener) {
        mListeners.remove(listener);
    }

    public void clean() {
        setContent(null, null);
    }

    private void notifyMainContentChanged() {
        for (OnContentChangedListener listener : wrapListeners()) {
            listener.onMainContentChanged();
        }
    }

    private void notifyContentInfoChanged() {
        for (OnContentChangedListener listener : wrapListeners()) {
            listener.onContentInfoChanged();
        }
    }

    private void notifyPlayableContentChanged() {
        for (OnContentChangedListener listener : wrapListeners()) {
            listener.onPlayableContentChanged();
        }
    }

    private void notifyRelatedContentChanged() {
        for (OnContentChangedListener listener : wrapListeners()) {
            listener.onRelatedContentChanged();
        }
    }

    @NonNull
    private ArrayList<OnContentChangedListener> wrapListeners() {
        // Remove error if any listener will removed in iteration
        return new ArrayList<>(mListeners);
    }

    /**
     * Callbacks run synchronously after the fields are updated, so getters called inside a
     * callback already return the new values.
     */
    public interface OnContentChangedListener {
        void onMainContentChanged();

        void onContentInfoChanged();

        void onPlayableContentChanged();

        void onRelatedContentChanged();
    }

    /**
     * Empty implementations let a subclass override only the callbacks it needs.
     */
    public static abstract class SimpleOnContentChangedListener implements OnContentChangedListener {
        @Override
        public void onMainContentChanged() {

        }

        @Override
        public void onContentInfoChanged() {

        }

        @Override
        public void onPlayableContentChanged() {

        }

        @Override
        public void onRelatedContentChanged() {

        }
    }

    public static final Parcelable.Creator<PlayerContent> CREATOR = new Parcelable.Creator<PlayerContent>() {
        @Override
        public PlayerContent createFromParcel(Parcel source) {
            return new PlayerContent(source);
        }

        @Override
        public PlayerContent[] newArray(int size) {
            return new PlayerContent[size];
        }
    };

}
