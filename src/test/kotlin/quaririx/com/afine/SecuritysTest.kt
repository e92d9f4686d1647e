/*
 * Checks Securitys.verifyPurchase in two ways. First, keys that fail to decode must throw. Second,
 * with a freshly made RSA key pair, a SHA1withRSA signature of the exact data must pass, while
 * changed data, a wrong signature or a signature that is not Base64 must be refused.
 */
package quaririx.com.afine

import android.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quaririx.com.afine.utils.Securitys
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.Signature

/** Securitys.verifyPurchase refuses a bad key and a bad signature. */
@RunWith(RobolectricTestRunner::class)
class SecuritysTest {

    /**
     * A purchase record; the tamper case below changes its final 0} to 1}.
     */
    private val data = "{\"productId\":\"istanbul.new.com.iap\",\"purchaseState\":0}"

    @Test
    fun keyThatDoesNotDecodeThrows() {
        // BuyFragment's own key is a placeholder; a decodable non-key is refused alike.
        for (key in listOf("YOUR_BASE64_ENCODED_PUBLIC_KEY", "bm90IGEga2V5"))
            assertThrows(IOException::class.java) { Securitys.verifyPurchase(key, data, "c2ln") }
    }

    @Test
    fun onlyASignatureMadeWithTheKeyPasses() {
        // A new pair is made each run, so the test needs no stored key. The public key is passed
        // as Base64 of its encoded form.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val key = Base64.encodeToString(pair.public.encoded, Base64.DEFAULT)
        val sig = Signature.getInstance("SHA1withRSA").run {
            initSign(pair.private)
            update(data.toByteArray())
            Base64.encodeToString(sign(), Base64.DEFAULT)
        }
        assertTrue(Securitys.verifyPurchase(key, data, sig))
        assertFalse(Securitys.verifyPurchase(key, data.replace("0}", "1}"), sig))
        assertFalse(Securitys.verifyPurchase(key, data, "c2lnbmF0dXJl"))
        // Characters outside Base64 give false rather than an exception, unlike a bad key.
        assertFalse(Securitys.verifyPurchase(key, data, "%%%"))
    }
}
