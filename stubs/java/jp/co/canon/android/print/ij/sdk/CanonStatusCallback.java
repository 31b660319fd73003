package jp.co.canon.android.print.ij.sdk;

/**
 * Stand-in for the Canon inkjet print SDK's CanonStatusCallback (not served by any registry): only
 * the members this app calls. Called on the main thread.
 */
public interface CanonStatusCallback {

    void onGotStatus(CanonPrinterStatus status);
}
