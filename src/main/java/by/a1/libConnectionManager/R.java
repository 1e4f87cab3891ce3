package by.a1.libConnectionManager;

/** The connectivity library's own resources: its reachability probe's address, as the app's strings. */
public final class R {

  public static final class string {
    public static final int connectivity_check_url_host = by.a1.smartphone.R.string.connectivity_check_url_host;
    public static final int connectivity_check_url_path = by.a1.smartphone.R.string.connectivity_check_url_path;
  }
}
