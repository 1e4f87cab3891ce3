package com.talnemex.velcom;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application id com.talnemex.velcom.
     */
    public static final String C2D_MESSAGE="com.talnemex.velcom.permission.C2D_MESSAGE";
  }
}
