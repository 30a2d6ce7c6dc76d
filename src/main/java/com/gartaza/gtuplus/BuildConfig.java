package com.gartaza.gtuplus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
