// Stand-in for Matisse (com.zhihu.matisse): the image loader handed to the picker; the system picker this
// stand-in opens draws its own thumbnails, so it asks nothing of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
