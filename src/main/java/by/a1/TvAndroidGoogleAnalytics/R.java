package by.a1.TvAndroidGoogleAnalytics;

/** The Google Analytics library's own resources: its tracker id, app id and tracker flags, as the app's ga_* values. */
public final class R {

  public static final class bool {
    public static final int ga_tracker_actions = by.a1.smartphone.R.bool.ga_tracker_actions;
    public static final int ga_tracker_activity = by.a1.smartphone.R.bool.ga_tracker_activity;
    public static final int ga_tracker_ecommerce = by.a1.smartphone.R.bool.ga_tracker_ecommerce;
    public static final int ga_tracker_events = by.a1.smartphone.R.bool.ga_tracker_events;
    public static final int ga_tracker_login = by.a1.smartphone.R.bool.ga_tracker_login;
    public static final int ga_tracker_promo = by.a1.smartphone.R.bool.ga_tracker_promo;
    public static final int ga_tracker_showView = by.a1.smartphone.R.bool.ga_tracker_showView;
    public static final int ga_tracker_timings = by.a1.smartphone.R.bool.ga_tracker_timings;
  }

  public static final class string {
    public static final int ga_trackingId = by.a1.smartphone.R.string.ga_trackingId;
    public static final int ga_tracker_override_app_id = by.a1.smartphone.R.string.ga_tracker_override_app_id;
  }
}
