package com.netease.ntunisdk;

public final class R
{

   public static final class style
   {

      public static final int SwrveDialogTheme = 0x7f050023; // 0x7f050023
   }
}
