package by.a1.libTvLogCat;

/** The log library's own resources: the cached-file provider's authority, as the app's string. */
public final class R {

  public static final class string {
    public static final int logCatLabel = by.a1.smartphone.R.string.logCatLabel;
  }
}
