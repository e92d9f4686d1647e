package quaririx.com.afine.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.UiThread
import androidx.core.widget.NestedScrollView

import quaririx.com.afine.R

/**
 * Делает view'у visible.
 */
@UiThread
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Делает view'у invisible.
 */
@UiThread
fun View.invisible() {
    visibility = View.INVISIBLE
}

@UiThread
fun View.gone() {
    visibility = View.GONE
}

/**
 * Разблокирует кнопку.
 */
@UiThread
fun Button.enable() {
    isEnabled = true
}

/**
 * Отключает кнопку.
 */
@UiThread
fun Button.disable() {
    isEnabled = false
}

/**
 * Отображает тост [toast] с текстом [message], если предыдущий тост уже скрыт.
 *
 * @param toast тост
 * @param message текст сообщения
 */
fun showToast(toast: Toast, message: String) {
    val view = toast.view
    // Shows only when the toast has no view or its window is not visible, so a visible toast is
    // not restarted.
    if (view == null || view.windowVisibility != View.VISIBLE) {
        toast.setText(message)
        toast.show()
    }
}

/**
 * Добавляет анимацию "вздрагивания".
 */
fun View.shake() {
    startAnimation(
        AnimationUtils.loadAnimation(
            context,
            R.anim.shake
        )
    )
}

/**
 * Скролит layout к верхней границе view.
 */
fun View.scrollToView(layout: ViewGroup?) {
    // Only NestedScrollView is scrolled; other containers or null are ignored.
    if (layout is NestedScrollView) {
        val coords = Rect()
        getLocalVisibleRect(coords)
        // A positive top becomes a negative scroll, moving the content so the view's top comes
        // into sight.
        val scrollY = if (coords.top > 0) -coords.top else coords.top
        layout.scrollBy(0, scrollY)
    }
}

/**
 * Устанавливает фон ошибки.
 */
fun EditText.setError(isError: Boolean) {
    if (isError) setBackgroundResource(R.drawable.ic_arrow_left) else setBackgroundResource(
        R.drawable.ic_arrow_left
    )
}

fun EditText.validate(
    validationCriteria: Boolean,
    viewForShake: View,
    viewForScrollingTo: View? = null,
    container: ViewGroup? = null
): Boolean {

    // On failure, scroll first so the shake plays on screen.
    if (!validationCriteria) {
        viewForScrollingTo?.scrollToView(container)
        viewForShake.shake()
    }
    // Sets the background whether or not validation passed.
    setError(!validationCriteria)
    // Returns the criteria so calls can be combined.
    return validationCriteria
}
