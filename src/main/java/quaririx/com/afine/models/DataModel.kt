package quaririx.com.afine.models

import java.io.Serializable

/**
 * One place of an excursion, one row of its raw list. Every field is nullable because a row may
 * stop early; Serializable because Paper stores the list and fragments pass it in a Bundle.
 */
data class DataModel(
    val placeId: Int?,
    val placeName: String?,
    val placeDescription: String?,
    val placeLatitude: Double?,
    val placeLongitude: Double?,
    val placeWebsite: String?,
    val nameSound: String?,
    val photosBy: String?,
    val link: String?
) : Serializable
