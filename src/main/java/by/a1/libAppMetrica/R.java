package by.a1.libAppMetrica;

/** The AppMetrica library's own resources: its API key, as the app's string of the same name. */
public final class R {

  public static final class string {
    public static final int appmetrica_api_key = by.a1.smartphone.R.string.appmetrica_api_key;
  }
}
