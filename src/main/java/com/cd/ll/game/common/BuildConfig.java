package com.cd.ll.game.common;

final public class BuildConfig {
    public final static boolean DEBUG = true;
}
