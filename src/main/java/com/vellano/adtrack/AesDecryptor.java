/*
 * Decrypts hex-encoded AES/CBC ciphertext with PKCS5 padding into a String, through one shared
 * instance. The key is the password's ASCII bytes and the IV is a fixed constant.
 */
package com.vellano.adtrack;

import com.vellano.offers.HexDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 解密
 */
public class AesDecryptor {
    private static final AesDecryptor instance = new AesDecryptor();


    private AesDecryptor() {

    }

    public static AesDecryptor getInstance() {
        return instance;
    }

    public String decrypt(String text, String pwd) {

        try {
            // The key length equals the password length, so it must be 16, 24 or 32 characters;
            // otherwise init throws and decrypt returns null.
            byte[] enKey = pwd.getBytes("ASCII");
            SecretKeySpec skey = new SecretKeySpec(enKey, "AES");
            Cipher deCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            deCipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec("0102030405060708".getBytes()));
            byte[] ciphertexta = deCipher.doFinal(HexDecoder.decode(text));

            // The plaintext bytes are turned into text with the platform default charset.
            return new String(ciphertexta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means any failure, such as bad hex, a wrong key length or bad padding.
        return null;
    }
}
