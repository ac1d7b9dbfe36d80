// Stand-in for the IM UI kit's StorageType (com.netease.nim.uikit.common.util.storage): the kinds of files the kit keeps.
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_LOG("log");

    final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }
}
