package by.a1.datastore;

public final class R {

  public static final class string {
    public static final int stringResId=0x7f1206f9;
  }
}
