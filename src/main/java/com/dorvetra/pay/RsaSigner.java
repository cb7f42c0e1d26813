/*
 * Creates and checks SHA1-with-RSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text. Both methods catch every exception, print the trace and return
 * a failure value.
 */
package com.dorvetra.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {

	/**
	 * The private key must be Base64 text of a PKCS#8 encoding. The method returns the signature
	 * as Base64 text, or null if decoding, key creation or signing throws.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( 
            		Base64Codec.decode(privateKey) );
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

	        java.security.Signature signature = java.security.Signature
	            .getInstance("SHA1WithRSA");
	
	        signature.initSign(priKey);
	        signature.update( content.getBytes("UTF-8") );
	
	        byte[] signed = signature.sign();
	        
	        return Base64Codec.encode(signed);
		}
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        return null;
	}
	
	
	/**
	 * The public key must be Base64 text of an X.509 encoding, and `sign` must be the Base64
	 * signature. The method returns true only when the signature matches; a mismatch or any
	 * exception gives false.
	 */
	public static boolean verify(String content, String sign, String publicKey) {
        try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        	byte[] encodedKey = Base64Codec.decode(publicKey);
        	PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

        	java.security.Signature signature = java.security.Signature
        		.getInstance("SHA1WithRSA");

        	signature.initVerify(pubKey);
        	signature.update( content.getBytes("utf-8") );

        	boolean bverify = signature.verify( Base64Codec.decode(sign) );
        	return bverify;
        	
        } catch (Exception e) {
       	e.printStackTrace();
        }
        
        return false;
	}

}
