/*
 * Holds the app's custom permission name as a string constant under `Manifest.permission`.
 */
package com.valdano.cartoonnetworkanythingla;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valdano.cartoonnetworkanythingla.permission.C2D_MESSAGE";
  }
}
