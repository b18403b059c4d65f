/*
 * XORs data with a key byte by byte, so encrypt and decrypt are the same operation; it also makes
 * random keys with SecureRandom.
 */
package iotp.service.otp;

import iotp.model.utils.Logging;
import iotp.model.utils.Utils;

import java.security.SecureRandom;

public class Cipher {

	public byte[] xor(byte[] in, byte[] key) {
		Logging.debug(this.getClass(),"xoring: " + Utils.fromBinaryToHexString(in) + " and key of length " + key.length);
		
		// Returns null when the key is shorter than the input; a longer key is used only up to the
		// input's length.
		if (in.length > key.length) {
			return null;
		}
		
		byte[] res = new byte[in.length];
		for(int i = 0; i < in.length; i++) {
			res[i] = (byte) (in[i] ^ key[i]);
		}
		Logging.debug(this.getClass(),"xor result: "+Utils.fromBinaryToHexString(res));
		return res;
	}
	
	public byte[] encrypt (byte[] in, byte[] key) {
		return xor(in, key);
	}
	
	public byte[] decrypt(byte[] in, byte[] key) {
		return xor(in, key);
	}
	
	public static byte[] generateKey(int length) {
		byte[] b = new byte[length];
		new SecureRandom().nextBytes(b);
		return b;
	}
}
