/*
 * Exposes one permission string constant, C2D_MESSAGE, for other code to use.
 */
package com.telvanix.main;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.telvanix.main.permission.C2D_MESSAGE";
  }
}
