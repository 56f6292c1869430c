package com.vellano.until;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC encryption of request fields. The key's first 8 bytes are the DES key; the result is
 * Base64 text so it can travel in a form field.
 */
public class Des2 {

	public static byte[] encode(String key, String iv, byte[] data) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
	}
}
