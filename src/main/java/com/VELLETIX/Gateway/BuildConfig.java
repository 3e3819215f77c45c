package com.VELLETIX.Gateway;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
