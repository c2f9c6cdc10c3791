/*
 * generateCodeVerifier makes a random verifier, and generateCodeChallenge hashes that same string
 * with SHA-256. Both encode with URL-safe, unwrapped, unpadded Base64, so the results can go
 * straight into a URL.
 */
package app.privaria.com.eworkbookapp.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Code verifier and code challenge (S256) for the SSO login.
 */
public class PkceUtil {

    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public String generateCodeVerifier() throws UnsupportedEncodingException {
        // 32 random bytes give 43 Base64 characters without padding. The 32-byte SHA-256 digest
        // below also gives 43.
        byte[] codeVerifier = new byte[32];
        new SecureRandom().nextBytes(codeVerifier);
        return Base64.encodeToString(codeVerifier, BASE64_FLAGS);
    }

    public String generateCodeChallenge(String codeVerifier) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The verifier contains only Base64 URL-safe characters, so its US-ASCII bytes are exactly
        // its text.
        byte[] bytes = codeVerifier.getBytes("US-ASCII");
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(bytes, 0, bytes.length);
        return Base64.encodeToString(messageDigest.digest(), BASE64_FLAGS);
    }
}
