package com.briletix.ctfook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
