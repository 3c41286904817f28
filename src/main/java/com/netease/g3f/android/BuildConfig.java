package com.netease.g3f.android;

public final class BuildConfig
{
   public static final boolean DEBUG = false;
}
