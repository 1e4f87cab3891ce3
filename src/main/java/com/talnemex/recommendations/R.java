package com.talnemex.recommendations;

/** The recommendations library's own resources: the app's name, as the app's string. */
public final class R {

  public static final class string {
    public static final int app_name = by.a1.smartphone.R.string.app_name;
  }
}
