package quaririx.com.afine.utils

import android.util.Base64
import android.util.Log

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks Play purchases: the purchase JSON must carry a valid SHA1withRSA signature made with the
 * key whose public half is the app's Base64-encoded X.509 key.
 */
object Securitys {

    private const val TAG = "IABUtil/Security"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * Returns true only when [signature] is a valid signature of [signedData] under the key. Empty
     * input or a signature that does not decode or verify gives false; a key that does not decode
     * throws IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Checked before the key is parsed, so an empty key returns false instead of throwing.
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            Log.w(TAG, "Purchase verification failed: missing data.")
            return false
        }
        val key = generatePublicKey(base64PublicKey)
        return verify(key, signedData, signature)
    }

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            // A string that is not valid Base64 throws IllegalArgumentException, which becomes
            // IOException below.
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                .generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // Every platform has RSA; not having it is not a property of the key.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e")
        } catch (e: IllegalArgumentException) {
            throw IOException("Key is not valid Base64: $e")
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes: ByteArray = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Base64 decoding failed.")
            return false
        }
        return try {
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey)
            // Kotlin's toByteArray uses UTF-8. The JSON must be byte-for-byte the text that was
            // signed; any change, even in whitespace, fails.
            verifier.update(signedData.toByteArray())
            if (!verifier.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed.")
                false
            } else true
        } catch (e: NoSuchAlgorithmException) {
            // Missing SHA1withRSA is a platform failure, not a bad purchase, so it is thrown
            // rather than returned as false.
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            // A key that RSA verification rejects counts as a failed check, not an error.
            Log.w(TAG, "Invalid key specification.")
            false
        } catch (e: SignatureException) {
            Log.w(TAG, "Signature exception.")
            false
        }
    }
}
