package app.privaria.com.eworkbookapp.helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the AES encrypted URLs sent by the server (Base64 text of the cipher bytes).
 */
public class AESCryptor {

    private final String mKey;

    private AESCryptor(String key) {
        mKey = key;
    }

    public static AESCryptor getInstance(String key) {
        return new AESCryptor(key);
    }

    /**
     * Throws on bad Base64, on a wrong key or on bad padding; the caller handles the failure.
     */
    public String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key must be 16, 24 or 32 long, or init throws
        // InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey.getBytes("UTF-8"), "AES"));
        byte[] plainBytes = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(plainBytes, "UTF-8");
    }
}
