/*
 * Decrypts Base64-encoded DES ciphertext into a UTF-8 string, turning every failure into a logged
 * exception and an empty result.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具类
 */
public class SecurityUtil {

	/**
	 * DES 解密（DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节，密文为 Base64）
	 * 
	 * @param data 密文
	 * @param key 密钥
	 * @return 明文，解密失败时返回 ""
	 */
	public static String desDecrypt(String data, String key) {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec reads the first 8 bytes of the UTF-8 key; a key shorter than 8 bytes
			// throws, which lands in the catch and yields "".
			SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
		} catch (Exception e) {
			LogManager.logEx(e);
			return "";
		}
	}
}
