package hk.com.teltavio.android.common;

/**
 * class: R
 * All resources available to teltavio library module.
 */
public final class R {
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
