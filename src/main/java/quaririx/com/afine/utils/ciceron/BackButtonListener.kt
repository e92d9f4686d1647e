package quaririx.com.afine.utils.ciceron

/**
 * Returning false leaves the back press to the caller's own handling.
 */
interface BackButtonListener {

    /**
     * Returns true when the back press was handled here.
     */
    fun onBackPressed(): Boolean
}
