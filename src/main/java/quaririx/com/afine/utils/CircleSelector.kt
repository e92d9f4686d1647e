/*
 * Animates a knob circle, joined by a line to a large base circle, toward a touched point. reset
 * sizes the parts from width and height and parks the knob at top centre. resetByPoint sets
 * per-axis steps for a new target, and each drawToPoint call moves the knob one step per axis and
 * then paints. The knob position and steps are shared, so resetByPoint must run before drawing
 * toward a new target.
 */
package quaririx.com.afine.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class CircleSelector(var width: Float = 1f, var height: Float = 1f) {
    private var lastSavedTouchX = 0f
    private var lastSavedTouchY = 0f

    /**
     * Per-call movement on each axis. These stay zero until resetByPoint runs, so the knob does
     * not move before the first target.
     */
    private var stepX = 0f
    private var stepY = 0f

    var step = 1f
    var bottomCircleRadius = 1f
    var topCircleRadius = 1f
    var bottomCircleX = 1f
    var bottomCircleY = 1f

    val paint = Paint().apply {
        color = Color.CYAN
        style = Paint.Style.FILL
    }

    fun reset(context: Context) {
        step = convertDpToPixel(20f, context)
        // The base circle leaves a 100dp margin on each side. For example, width 1080px at 3x
        // density gives (1080 - 600) / 2 = 240px.
        bottomCircleRadius = (width - convertDpToPixel(100f, context) * 2) / 2f
        topCircleRadius = convertDpToPixel(24f, context)
        paint.strokeWidth = convertDpToPixel(6f, context)
        bottomCircleY = height / 2f
        bottomCircleX = width / 2f
        lastSavedTouchX = width / 2f
        lastSavedTouchY = topCircleRadius
    }

    // Пересчитывает шаги по X и Y для движения к точке касания
    fun resetByPoint(touchX: Float, touchY: Float) {
        // A zero offset becomes 1, so the divisions below never divide by zero.
        val diffX = abs(lastSavedTouchX - touchX).let { if (it == 0f) 1f else it }
        val diffY = abs(lastSavedTouchY - touchY).let { if (it == 0f) 1f else it }

        val fullDiff = sqrt((diffX.toDouble().pow(2.0) + diffY.toDouble().pow(2.0))).toFloat()

        stepX = fullDiff / diffY
        stepY = fullDiff / diffX

        val dif = stepX / stepY

        val oldStepY = width * step / fullDiff

        // This reduces to step * fullDiff / width, so the speed grows with distance. Example: from
        // (540, 72) to (840, 472) with step 60 and width 1080, the offsets are 300 and 400 and
        // fullDiff is 500. proportion comes out at about 27.8, so stepY = 27.8 and stepX = 20.8,
        // keeping the 3:4 ratio.
        val proportion = step / (oldStepY / step)

        // If stepX equals stepY, or the larger one equals step, neither branch runs and the raw
        // ratios stay.
        if (stepX > stepY && stepX > step || stepX > stepY && stepX < step) {
            stepX = proportion
            stepY = proportion / dif
        } else if (stepY > stepX && stepY > step || stepY > stepX && stepY < step) {
            stepY = proportion
            stepX = proportion * dif
        }
    }

    fun drawToPoint(canvas: Canvas, touchX: Float, touchY: Float) {
        if (touchX != lastSavedTouchX) {
            // Within one step of the target, the coordinate snaps to it and the when then adds 0,
            // so it never overshoots.
            if (touchX > lastSavedTouchX && lastSavedTouchX + stepX > touchX || touchX < lastSavedTouchX && lastSavedTouchX - stepX < touchX) {
                lastSavedTouchX = touchX
            }
            lastSavedTouchX += when {
                touchX > lastSavedTouchX -> stepX
                touchX < lastSavedTouchX -> -stepX
                else -> {
                    lastSavedTouchX = touchX
                    0f
                }
            }
        }
        if (touchY != lastSavedTouchY) {
            if (touchY > lastSavedTouchY && lastSavedTouchY + stepY > touchY || touchY < lastSavedTouchY && lastSavedTouchY - stepY < touchY) {
                lastSavedTouchY = touchY
            }
            lastSavedTouchY += when {
                touchY > lastSavedTouchY -> stepY
                touchY < lastSavedTouchY -> -stepY
                else -> {
                    lastSavedTouchY = touchY
                    0f
                }
            }
        }

        canvas.drawCircle(bottomCircleX, bottomCircleY, bottomCircleRadius, paint)
        canvas.drawLine(bottomCircleX, bottomCircleY, lastSavedTouchX, lastSavedTouchY, paint)
        canvas.drawCircle(lastSavedTouchX, lastSavedTouchY, topCircleRadius, paint)
    }
}
