package us.zenvivex.transparentscreen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
