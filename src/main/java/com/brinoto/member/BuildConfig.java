package com.brinoto.member;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
