/*
 * Callbacks for success and error snack messages. The companion's empty instance ignores both and
 * can serve as a non-null default.
 */
package quaririx.com.masterovik.base

interface SnackBarListener {

    companion object {
        val empty: SnackBarListener = object : SnackBarListener {
            override fun showSuccessSnack(message: String) {}

            override fun showErrorSnack(message: String) {}
        }
    }

    fun showSuccessSnack(message: String)

    fun showErrorSnack(message: String)
}
