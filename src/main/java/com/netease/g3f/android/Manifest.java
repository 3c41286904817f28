/*
 * Holds the app-specific C2D_MESSAGE permission name as a compile-time constant.
 */
package com.netease.g3f.android;

public final class Manifest
{

   public static final class permission
   {
      public static final String C2D_MESSAGE = "com.netease.Sanguo.permission.C2D_MESSAGE";
   }
}
