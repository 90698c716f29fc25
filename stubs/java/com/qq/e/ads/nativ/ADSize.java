/** Stand-in for the GDT ad SDK (not served here): an ad network that never fills. */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
