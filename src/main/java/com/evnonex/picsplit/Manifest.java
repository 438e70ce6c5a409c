/*
 * Holds an app-scoped messaging permission name as a nested string constant.
 */
package com.evnonex.picsplit;

public final class Manifest {
  public static final class permission {
    
    public static final String C2D_MESSAGE = "com.evnonex.picsplit.permission.C2D_MESSAGE";
  }
}
