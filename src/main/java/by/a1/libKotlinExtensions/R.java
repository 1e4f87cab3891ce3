package by.a1.libKotlinExtensions;

/** The Kotlin extensions library's own resources: the toolbar's back arrow, as the app's drawable. */
public final class R {

  public static final class drawable {
    public static final int ic_toolbar_back = by.a1.smartphone.R.drawable.ic_toolbar_back;
  }
}
