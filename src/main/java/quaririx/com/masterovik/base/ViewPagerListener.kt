/*
 * Exposes a page index and whether that page is selected. The empty instance reports index 0 and
 * not selected.
 */
package quaririx.com.masterovik.base

interface ViewPagerListener {

    companion object {
        val empty = object : ViewPagerListener {
            override val pageIndex: Int
                get() = 0

            override val isCurrentPageSelected: Boolean
                get() = false
        }
    }

    val pageIndex: Int
    val isCurrentPageSelected: Boolean
}
