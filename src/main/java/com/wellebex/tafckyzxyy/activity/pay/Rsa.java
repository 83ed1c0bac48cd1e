/*
 * Decodes the key with the MIME Base64 decoder, which skips line breaks, then signs the UTF-8
 * bytes of content and returns the signature as standard Base64. Any failure, including a bad key
 * or a null argument, returns null instead of throwing, so callers must check for null.
 */
package com.wellebex.tafckyzxyy.activity.pay;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

// SHA1withRSA signing with a Base64 PKCS#8 private key.
public class Rsa {

	public static String sign(String content, String key) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
