// Stand-in for Matisse (com.zhihu.matisse): where a photo taken from the picker would be stored; the system
// picker this stand-in opens takes no photos, so it keeps nothing.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
