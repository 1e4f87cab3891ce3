package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView's surface: its holder reports to the given callback, and the player draws on the view.
 */
public class SurfaceAdapter extends SurfaceAdapterAbstract {

  private final SurfaceView mSurfaceView;

  private SurfaceAdapter(SurfaceView surfaceView, SurfaceHolder.Callback callback) {
    mSurfaceView = surfaceView;
    surfaceView.getHolder().addCallback(callback);
  }

  public static SurfaceAdapter init(SurfaceView surfaceView, SurfaceHolder.Callback callback) {
    return new SurfaceAdapter(surfaceView, callback);
  }

  public SurfaceHolder getHolder() {
    return mSurfaceView.getHolder();
  }

  @Override
  public void setToPlayer(TalneMexMediaPlayer mediaPlayer) {
    if (mediaPlayer != null) {
      mediaPlayer.setSurfaceView(mSurfaceView);
      mediaPlayer.setScreenOnWhilePlaying(true);
    }
  }

  @Override
  public void recreateSurface(Activity activity) {
  }
}
