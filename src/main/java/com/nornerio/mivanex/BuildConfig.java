package com.nornerio.mivanex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
