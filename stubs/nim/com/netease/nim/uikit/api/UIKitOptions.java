// Stand-in for the IM UI kit's UIKitOptions (com.netease.nim.uikit.api): the settings handed to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    /** The kit's own files (logs...) go under this folder. */
    public String appCacheDir;
}
