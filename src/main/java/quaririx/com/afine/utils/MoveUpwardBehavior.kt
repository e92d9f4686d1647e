package quaririx.com.afine.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar

import kotlin.math.min

/**
 * Keeps its view above a showing snack bar by moving it up by the bar's visible height, and puts
 * it back when the bar goes. Switched off, it ignores snack bars.
 */
class MoveUpwardBehavior : CoordinatorLayout.Behavior<View> {

    private var isEnabled = true

    constructor() : super()

    /**
     * Needed so a layout can name this behavior in its XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Switches the behaviour on (true) or off (false).
     */
    fun setEnabled(enable: Boolean) {
        isEnabled = enable
    }

    /**
     * While switched off the parent is told there is no dependency, so snack bars no longer move
     * the view.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean =
        isEnabled && dependency is Snackbar.SnackbarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (!isEnabled) return false
        // While the bar slides in its translationY falls from its height to 0, so the view rises
        // by the part of the bar already on screen.
        child.translationY = min(0f, dependency.translationY - dependency.height)
        // True tells the parent that the child's position changed.
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        // Always resets to 0, even while switched off.
        child.translationY = 0f
    }
}
