package com.synotro.themes.halloween;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
