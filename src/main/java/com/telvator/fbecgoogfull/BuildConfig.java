package com.telvator.fbecgoogfull;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
