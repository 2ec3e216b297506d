/*
 * Builds an RSA public key and encrypts with it. Both methods catch any exception, print it and
 * return null, so callers must check for null rather than catch.
 */
package com.callalio.tools.RSA;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密, 模和指数为十六进制字符串, 密文为十六进制字符串
 */
public class RSAUtils {

	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		try {
			// Radix 16: a non-hex string throws NumberFormatException, which becomes a null
			// return.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encrypt(byte[] data, RSAPublicKey publicKey) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			StringBuilder sb = new StringBuilder();
			// PKCS#1 padding limits input to the key length in bytes minus 11; longer data makes
			// doFinal throw, and null is returned.
			for (byte b : cipher.doFinal(data)) {
				// Each byte becomes exactly two lowercase hex digits, e.g. byte -1 gives ff and 10
				// gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
