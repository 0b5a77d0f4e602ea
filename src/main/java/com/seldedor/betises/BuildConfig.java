package com.seldedor.betises;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
