/*
 * Sealed base type, extended by Failure and Loading in this package.
 */
package quaririx.com.afine.utils

sealed class Result<out T>
