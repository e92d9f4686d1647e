/*
 * Callback for a drawer press, plus an empty no-op instance.
 */
package quaririx.com.masterovik.base

interface DrawerPressedListener {

    companion object {
        val empty = object : DrawerPressedListener {
            override fun onDrawerPressed() {}
        }
    }

    fun onDrawerPressed()
}
