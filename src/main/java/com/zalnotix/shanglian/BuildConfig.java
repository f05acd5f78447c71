package com.zalnotix.shanglian;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
