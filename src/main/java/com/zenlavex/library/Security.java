package com.zenlavex.library;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/*
 * Checks that an in-app purchase was signed by the store, using the app's public key.
 * */
public class Security {

    private static final String TAG = "EducaIAP";

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when the Base64 signature is a valid signature of signedData under the
     * Base64 X.509 RSA public key. False for empty input or a bad signature.
     * Throws IOException when the public key can't be read.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any empty argument returns false before the key is parsed, so an empty key gives false
        // rather than IOException.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // The key is read outside the try, so an unreadable key reaches the caller as IOException
        // instead of being logged as a bad signature.
        PublicKey key = generatePublicKey(base64PublicKey);
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // The signature must have been made over the UTF-8 bytes of signedData; a different
            // encoding makes the check fail.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(signatureBytes)) {
                return true;
            }
            Log.w(TAG, "Purchase verification failed: signature does not match.");
        } catch (IllegalArgumentException | SignatureException e) {
            // Base64.decode throws IllegalArgumentException on malformed signature text; that and
            // SignatureException both count as a failed check and end in false.
            Log.w(TAG, "Purchase verification failed: bad signature: " + e);
        } catch (InvalidKeyException e) {
            // A key that parses but can't be used to verify is reported like an unreadable key.
            throw new IOException("Public key can't be used: " + e, e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e); // every platform has SHA1withRSA
        }
        return false;
    }

    /*
     * Reads a Base64 X.509 RSA public key
     * */
    private static PublicKey generatePublicKey(String base64PublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            // Malformed Base64 and bytes that are not an X.509 RSA key both become IOException.
            throw new IOException("Invalid public key: " + e, e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e); // every platform has RSA
        }
    }
}
