/*
 * A Result variant carrying an error message and a numeric code.
 */
package quaririx.com.afine.utils

data class Failure<out T>(
    val errorMessage: String,
    val errorCode: Int
) : Result<T>()
