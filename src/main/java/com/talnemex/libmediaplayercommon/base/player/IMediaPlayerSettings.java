package com.talnemex.libmediaplayercommon.base.player;

/**
 * The audio post-processing settings that a player engine may offer. A player without them keeps
 * these defaults: changing does nothing and there is no info.
 */
public abstract class IMediaPlayerSettings {

  public static class Info {
    public boolean mEnablePostprocess;
    public boolean mHasOutput;
    public String mName;
    public boolean mHasPostprocess;
  }

  public void changeAudioPostprocess(Runnable postProcess) {
  }

  public Info getAudioPostprocessInfo() {
    return null;
  }
}
