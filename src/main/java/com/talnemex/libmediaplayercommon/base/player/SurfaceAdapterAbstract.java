package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;

/**
 * The surface that a player shows its picture on.
 */
public abstract class SurfaceAdapterAbstract {

  public abstract void setToPlayer(TalneMexMediaPlayer mediaPlayer);

  public abstract void recreateSurface(Activity activity);
}
