/*
 * Formats an int IPv4 address as dotted text, lowest byte first: 0x0100A8C0 becomes 192.168.0.1.
 */
package com.ixderex.util;

import android.content.Context;

public class WifiAdmin {

    public WifiAdmin(Context context) {
    }

    /**
     * WifiInfo.getIpAddress()（小端）转成 a.b.c.d
     */
    public String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
