package com.example.lanct_unicom_health.widget;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 选图时用的图片引擎
 */
public class Glide4Engine implements ImageEngine {
}
