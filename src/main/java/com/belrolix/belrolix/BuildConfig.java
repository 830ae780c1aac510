package com.belrolix.belrolix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
