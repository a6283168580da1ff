package com.altarex.tom.mxd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
