/*
 * Builds a marker bitmap by drawing centred white text with a shadow onto a copy of a drawable
 * resource. Any exception makes it return null.
 */
package quaririx.com.afine.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

class MapUtils {
    fun GetBitmapMarker(mContext: Context, resourceId: Int, mText: String): Bitmap? {
        try {
            val resources = mContext.resources
            val scale = resources.displayMetrics.density


            var bitmap = BitmapFactory.decodeResource(resources, resourceId)


            var bitmapConfig: Bitmap.Config? = bitmap.config

            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888
            }

            // Canvas needs a mutable bitmap, so the decoded one is copied with mutable set to
            // true.
            bitmap = bitmap.copy(bitmapConfig, true)


            val canvas = Canvas(bitmap)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            // 14 is scaled by display density, for example 42px at density 3.
            paint.textSize = 14 * scale
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY)


            val bounds = Rect()
            paint.getTextBounds(mText, 0, mText.length, bounds)
            // Centres the text by bounds; bitmap and bounds are already in pixels.
            val x = ((bitmap.width - bounds.width()) / 2).toFloat()
            // y is the text baseline. For example, a 100x120 bitmap with 40x20 bounds gives x = 30
            // and y = 70, using integer division.
            val y = ((bitmap.height + bounds.height()) / 2).toFloat()

            canvas.drawText(mText, x, y, paint)

            return bitmap
        } catch (e: Exception) {
            return null
        }

    }
}
