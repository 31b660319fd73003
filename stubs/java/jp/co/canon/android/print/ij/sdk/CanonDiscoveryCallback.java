package jp.co.canon.android.print.ij.sdk;

/**
 * Stand-in for the Canon inkjet print SDK's CanonDiscoveryCallback (not served by any registry):
 * only the members this app calls. Called on the discovery thread.
 */
public interface CanonDiscoveryCallback {

    void onFoundPrinter(CanonPrintDeviceBase printer);

    /** completed is false when stopDiscovery ended the search early. */
    void onFinished(boolean completed);
}
