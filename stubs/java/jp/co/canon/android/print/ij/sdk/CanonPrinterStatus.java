package jp.co.canon.android.print.ij.sdk;

/**
 * Stand-in for the Canon inkjet print SDK's CanonPrinterStatus (not served by any registry): only
 * the members this app calls, which are none; the app only passes it around.
 */
public class CanonPrinterStatus {

    CanonPrinterStatus() {
    }
}
