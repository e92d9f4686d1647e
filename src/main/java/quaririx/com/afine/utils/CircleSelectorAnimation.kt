/*
 * Hosts a CircleSelector in a View. Layout sizes and resets it, each touch-down sets a new target,
 * and onDraw advances it one step and requests the next animation frame, so drawing runs
 * continuously. The setters tune the selector and return the view for chaining.
 */
package quaririx.com.afine.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class CircleSelectorAnimation : View {

    private var circleSelector = CircleSelector()

    private var touchX = 0f
    private var touchY = 0f

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each layout resets the selector. This replaces values set through setSpeed and the other
        // setters, and returns the knob to top centre.
        circleSelector.apply {
            width = (right - left).toFloat()
            height = (bottom - top).toFloat()
            reset(context)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        circleSelector.drawToPoint(canvas, touchX, touchY)
        // The next frame is requested every time, so onDraw keeps repeating after the knob reaches
        // its target.
        postInvalidateOnAnimation()
    }

    fun reset() = apply {
        circleSelector.reset(context)
    }

    fun setSpeed(speed: Float) = apply { circleSelector.step = speed }

    fun setLineWidth(lineWidth: Float) = apply {
        circleSelector.paint.strokeWidth = lineWidth
    }

    fun setTopCircleRadius(radius: Float) = apply {
        circleSelector.topCircleRadius = radius
    }

    fun setBottomCircleRadius(radius: Float) = apply {
        circleSelector.bottomCircleRadius = radius
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only touch-down sets a target. Moves are ignored, but every event is still consumed by
        // returning true.
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchX = event.x
            touchY = event.y
            circleSelector.resetByPoint(touchX, touchY)
            invalidate()
        }

        return true
    }
}
