package hk.com.teltavio.android.lambbible.christmas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
