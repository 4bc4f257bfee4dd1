package com.lannevel.houai;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
