/*
 * Integer request codes and an intent extra key, kept together so each request and its result
 * match.
 */
package com.ixderex.util;

public class Constant {
    public static final int REQ_QR_CODE = 11002;//扫描二维码
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
