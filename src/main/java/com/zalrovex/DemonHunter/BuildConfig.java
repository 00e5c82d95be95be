package com.zalrovex.DemonHunter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
