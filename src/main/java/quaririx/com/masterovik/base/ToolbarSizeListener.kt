/*
 * Callbacks asking a host to toggle snack-bar behaviour, hide empty toolbar space and resize the
 * container. The companion's empty instance ignores every call.
 */
package quaririx.com.masterovik.base

interface ToolbarSizeListener {

    companion object {
        val empty: ToolbarSizeListener  = object : ToolbarSizeListener {
            override fun enableSnackBarBehaviour(enable: Boolean) {}

            override fun hideEmptyToolbarSpace(enable: Boolean) {}

            override fun resizeContainerLarge() {}

            override fun resizeContainerSmall() {}
        }
    }

    fun enableSnackBarBehaviour(enable: Boolean)

    fun hideEmptyToolbarSpace(enable: Boolean)

    fun resizeContainerSmall()

    fun resizeContainerLarge()
}
