package quaririx.com.afine.response

/**
 * An excursion's raw list as Gson reads it: {"values": [[id, name, ...], ...]}, every cell a
 * string.
 */
data class DefaultResponse(
    val values: List<List<String>>
)
