package quaririx.com.afine.ui.activities.main

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Checks for a working connection by opening a TCP connection, off the main thread, to a public
 * DNS server (8.8.8.8:53 unless the system properties internetCheck.host and internetCheck.port
 * say otherwise; they are read on every check). The answer reaches [callback] on the main thread.
 */
class InternetCheck(private val callback: (Boolean) -> Unit) {

    /**
     * The check starts as soon as the object is built; any error in it reports false.
     */
    init {
        Single.fromCallable { isReachable() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { callback(false) })
    }

    private fun isReachable(): Boolean = try {
        // use closes the socket on success and on failure. A connect that takes longer than 1500
        // ms throws SocketTimeoutException, an IOException, so a slow network counts as
        // unreachable.
        Socket().use { it.connect(InetSocketAddress(host(), port()), TIMEOUT_MS) }
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        const val HOST_PROPERTY = "internetCheck.host"
        const val PORT_PROPERTY = "internetCheck.port"
        const val DEFAULT_HOST = "8.8.8.8"
        const val DEFAULT_PORT = 53
        private const val TIMEOUT_MS = 1500

        private fun host(): String = System.getProperty(HOST_PROPERTY, DEFAULT_HOST)

        // A missing or non-numeric value falls back to the default port.
        private fun port(): Int = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT)
    }
}
