/*
 * Glide transformation that crops an image to a circle and strokes a ring of borderColor just
 * inside its edge. The border width is converted from dp to pixels once. The cache key, equals and
 * hashCode all use that pixel width and the colour, so Glide reuses a cached result only for the
 * same pair.
 */
package com.example.lanct_unicom_health.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide 变换：圆形图片加一圈边框（borderWidth 单位 dp）
 */
class GlideCircleWithBorder(borderWidth: Float, private val borderColor: Int) : BitmapTransformation() {
    /**
     * Uses the system density; for example, 2 dp at density 3.0 gives 6 px.
     */
    private val borderPx = Resources.getSystem().displayMetrics.density * borderWidth

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderPx
        paint.color = borderColor
        val r = circle.width / 2f
        // A stroke is centred on its path, so using r minus half the width keeps the whole ring
        // inside the bitmap: with r = 50 and a 6 px border, the radius is 47 and the ring covers
        // 44 to 50.
        Canvas(circle).drawCircle(r, r, r - borderPx / 2, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideCircleWithBorder$borderPx$borderColor".toByteArray())
    }

    override fun equals(other: Any?) =
        other is GlideCircleWithBorder && other.borderPx == borderPx && other.borderColor == borderColor

    /**
     * For example, 6 px and colour c give 6000 * 31 + c.
     */
    override fun hashCode() = (borderPx * 1000).toInt() * 31 + borderColor
}
