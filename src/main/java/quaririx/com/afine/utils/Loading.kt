/*
 * A Result variant that only flags whether loading is in progress.
 */
package quaririx.com.afine.utils

data class Loading<out T>(
    val isLoading: Boolean
) : Result<T>()
