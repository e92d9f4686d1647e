package quaririx.com.masterovik.base.base_action_bar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The bar at the top of the activity, built in code: a left slot, a centred one-line title and a
 * right slot, each shown or hidden on its own, and the whole bar too.
 */
class ActionBarView : FrameLayout, ActionBarContract.View {

    /**
     * These are created after the superclass constructor, whichever one ran, so both constructors
     * build the same three parts.
     */
    private val leftContainer = FrameLayout(context)
    private val rightContainer = FrameLayout(context)
    private val centerText = TextView(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // 56dp is only a floor; a taller view in a slot makes the bar taller.
        minimumHeight = dp(56)
        setBackgroundColor(Color.WHITE)

        centerText.apply {
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Keeps the current typeface family and only adds bold.
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        // The title keeps clear of both slots, so a long title never runs under a button.
        addView(centerText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            // 56dp on each side matches the bar's minimum height.
            leftMargin = dp(56)
            rightMargin = dp(56)
        })
        // The slots are added after the title, so where they overlap it they draw on top and get
        // touches first.
        addView(leftContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(rightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    override fun showActionBar(show: Boolean) {
        // GONE, not INVISIBLE, so a hidden part takes no space.
        visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLeftButton(show: Boolean) {
        leftContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRightButton(show: Boolean) {
        rightContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showCenterText(show: Boolean) {
        centerText.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setupLeftButton(view: View) {
        putInto(leftContainer, view)
    }

    override fun setupRightButton(view: View) {
        putInto(rightContainer, view)
    }

    override fun setupCenterText(text: String) {
        centerText.text = text
    }

    private fun putInto(container: FrameLayout, view: View) {
        // A slot holds at most one view; a second setup drops the first.
        container.removeAllViews()
        // A view inflated with a null parent may still be held by an earlier slot.
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }

    /**
     * toInt() truncates: at density 1.33125, 56dp is 74.55 and becomes 74px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
