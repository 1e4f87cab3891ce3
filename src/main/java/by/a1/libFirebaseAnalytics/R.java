package by.a1.libFirebaseAnalytics;

/** The analytics library's own resources: its tracker flags, as the app's lib_firebase_analytics_* bools. */
public final class R {

  public static final class bool {
    public static final int a = by.a1.smartphone.R.bool.lib_firebase_analytics_a;
    public static final int b = by.a1.smartphone.R.bool.lib_firebase_analytics_b;
    public static final int c = by.a1.smartphone.R.bool.lib_firebase_analytics_c;
    public static final int d = by.a1.smartphone.R.bool.lib_firebase_analytics_d;
    public static final int e = by.a1.smartphone.R.bool.lib_firebase_analytics_e;
    public static final int f = by.a1.smartphone.R.bool.lib_firebase_analytics_f;
  }
}
