package com.cyvoria.idawirelesssg.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the credentials an operator returns: AES/ECB/PKCS5Padding under a key given as hex
 * digits (32 digits, AES-128), over data given as hex.
 */
public class AESHelper {

    /**
     * Returns the decrypted text, or null when the key or data is not valid hex or the data does
     * not decrypt under the key.
     */
    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(key), "AES"));
            return new String(cipher.doFinal(fromHex(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
