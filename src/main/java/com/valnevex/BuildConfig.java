package com.valnevex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
