package com.selnolix.sensortouch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
