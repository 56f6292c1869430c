package com.lanvivia.lottery.protocol;

import android.util.Base64;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Opens the values the servers send encrypted (scores, balances, phone numbers): Base64 of
 * DES/ECB/PKCS5 under the key's first 8 bytes.
 */
public class CurrencyFormatter {

	public static String key = "lv2014cp";

	public static String decode(String text, String key) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			throw new IOException("cannot decode " + text, e);
		}
	}
}
