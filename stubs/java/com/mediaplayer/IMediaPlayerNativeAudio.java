package com.mediaplayer;

/**
 * Stand-in for the native player engine's SDK (a closed engine that no registry serves): the audio output
 * with post-processing of the older set-top boxes. The stand-in engine has none
 * ({@link MediaPlayerNativeCommon#getAudio()} is null).
 */
public interface IMediaPlayerNativeAudio {

    interface OnAudioListener {
        void onAudioInfo(Info audioInfo);

        void onAudioProcessingChanged();
    }

    class Info {
        public boolean mEnableProcessing;
        public boolean mHasOutput;
        public String mName;
    }

    void setListener(OnAudioListener listener);

    void changeAudioPostprocess();

    void getAudioPostprocess();

    boolean hasProcessing();
}
