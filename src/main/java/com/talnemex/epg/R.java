package com.talnemex.epg;

/** The guide library's own resources: its strings, as the app's strings of the same names. */
public final class R {

  public static final class string {
    public static final int time_interval = by.a1.smartphone.R.string.time_interval;
  }
}
