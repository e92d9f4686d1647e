/*
 * Assorted helpers: resource lookups, dp and pixel conversion, timer text formatting, lookup of a
 * raw resource id by name, a connectivity check, HTML parsing and a one-shot layout callback.
 */
package quaririx.com.afine.utils

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.text.Spanned
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.text.HtmlCompat

import java.util.Locale

import quaririx.com.afine.R
import quaririx.com.afine.utils.paper.PaperIO

/**
 * A new Russian Locale is built on every read.
 */
val locale: Locale
    get() = Locale("ru")

fun getStringArray(stringArray: Int, c: Context): Array<String> {
    return c.resources.getStringArray(stringArray)
}

fun getString(string: Int, c: Context): String {
    return c.resources.getString(string)
}

fun convertDpToPixel(dp: Float, context: Context?): Float {
    val resources = context?.resources ?: Resources.getSystem()
    val metrics = resources.displayMetrics
    // Scales by densityDpi / 160, so 10dp at 480 dpi is 30px. A null context falls back to system
    // resources.
    return dp * (metrics.densityDpi / 160f)
}

fun convertPixelsToDp(px: Float, context: Context?): Float {
    val resources = context?.resources ?: Resources.getSystem()
    val metrics = resources.displayMetrics
    return px / (metrics.densityDpi / 160f)
}

fun milliSecondsToTimer(milliseconds: Long): String {
    var finalTimerString = ""
    val secondsString: String

    // For 3,725,000 ms: hours=1, minutes=2, seconds=5, giving "1:02:05". Minutes are padded only
    // after hours.
    val hours = (milliseconds / (1000 * 60 * 60)).toInt()
    val minutes = milliseconds % (1000 * 60 * 60) / (1000 * 60)
    val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()

    // Without hours, minutes are not padded; for example, 65,000 ms gives "1:05".
    if (hours > 0) {
        finalTimerString += if (minutes < 10) "$hours:0" else "$hours:"
    }
    if (seconds < 10) {
        secondsString = "0$seconds"
    } else {
        secondsString = "" + seconds
    }
    finalTimerString = "$finalTimerString$minutes:$secondsString"
    return finalTimerString
}

fun listRaw(name: String): Int {
    // The id is looked up by reflection over the generated R.raw field names.
    val fields = R.raw::class.java.fields

    // Проходим по всем полям R.raw
    for (i in fields.indices) {
        if (name == fields[i].name) {
            return fields[i].getInt(fields[i])
        }
    }
    // When no name matches, PaperIO.listSoundId is set to a new empty list and 0 is returned.
    PaperIO.listSoundId = mutableListOf()
    return 0
}

fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // Returns false when there is no active network.
    return (networkInfo != null && networkInfo.isConnected)
}

fun String.fromHtml(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

inline fun View.listenForDrawn(crossinline onViewDrawn: (View) -> Unit) {
    val viewTreeObserver = this.viewTreeObserver
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before calling back, so onViewDrawn runs once, on the
            // first global layout.
            this@listenForDrawn.viewTreeObserver.removeOnGlobalLayoutListener(this)
            onViewDrawn(this@listenForDrawn)
        }
    })
}
