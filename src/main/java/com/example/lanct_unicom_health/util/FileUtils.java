package com.example.lanct_unicom_health.util;

/**
 * 缓存文件与图片路径：即 lib_network 的 FileUtils
 */
public class FileUtils extends com.example.lib_network.util.FileUtils {
}
