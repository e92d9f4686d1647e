/*
 * A FrameLayout that hands CoordinatorLayout its own MoveUpwardBehavior instance through
 * AttachedBehavior. Callers switch it on or off with enableSnackBarBehaviour.
 */
package quaririx.com.afine.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

class MovableLayout : FrameLayout, CoordinatorLayout.AttachedBehavior {

    val behaviour = MoveUpwardBehavior()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun enableSnackBarBehaviour(change: Boolean) {
        behaviour.setEnabled(change)
    }

    /**
     * The same instance is returned each time, so enableSnackBarBehaviour changes the behavior in
     * use.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return behaviour
    }


    /**
     * A Behavior for FrameLayout with the two standard constructors and no overrides.
     */
    class EmptyBehavior : CoordinatorLayout.Behavior<FrameLayout> {
        constructor() : super()

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    }
}
