package by.a1.libTvMediaPlayer;

/** The native player library's own resources: its strings, as the app's strings of the same names. */
public final class R {

  public static final class string {
    public static final int switch_live_preview = by.a1.smartphone.R.string.switch_live_preview;
  }
}
