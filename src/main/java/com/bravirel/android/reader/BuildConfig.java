package com.bravirel.android.reader;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
