/*
 * Encrypts UTF-8 text with AES-256, since SHA-256 gives a 32-byte key, and decrypts Base64 strings
 * that hold the IV followed by the cipher text. encrypt returns raw bytes, so callers pass them
 * through encode to get the form that decrypt reads.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC under the SHA-256 of a password; a value is its random IV and cipher text, in Base64. */
public class MCrypt {
    private final SecretKeySpec key;

    public MCrypt(String password) {
        key = new SecretKeySpec(sha256(password), "AES");
    }

    public byte[] encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The provider picks a random 16-byte IV at init; the copy puts it first and the body
        // after it. For example, 11 bytes of text pad to 16, so out is 32 bytes.
        byte[] out = Arrays.copyOf(cipher.getIV(), 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    /** Throws unless the value was encrypted under this password. */
    public byte[] decrypt(String encoded) throws GeneralSecurityException {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are the IV. With fewer than 16, IvParameterSpec throws
        // IllegalArgumentException, not a GeneralSecurityException.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
