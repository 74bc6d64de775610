package com.weldania.aaafreeoa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
