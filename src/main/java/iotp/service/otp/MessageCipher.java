/*
 * Encrypts or decrypts a message by XORing consecutive chunks with one-time pads. The first pad is
 * passed in, and each later one comes from OneTimePasswordManager, which advances its state on
 * every call. Encrypt and decrypt are identical, so both sides must start from the same pad and
 * manager state.
 */
package iotp.service.otp;

import iotp.model.exception.IOTPException;
import iotp.model.utils.Logging;

import org.bouncycastle.util.Arrays;

public class MessageCipher {

	public Cipher cipher;
	
	public MessageCipher(Cipher cipher) {
		this.cipher = cipher;
	}
	
	private byte[] applyOTP(byte[] message, byte[] firstOTPad, OneTimePasswordManager manager) throws IOTPException {
		Logging.debug(this.getClass(),"size of message: " + message.length);
		byte[] pad = firstOTPad;
		int i = 0;
		// The first chunk is as long as the first pad, or the whole message if the message is
		// shorter.
		byte[] chunk = Arrays.copyOfRange(message, 0, Math.min(pad.length, message.length));
		byte[] result = new byte[message.length];
		chunk = cipher.xor(chunk, pad);
		System.arraycopy (chunk, 0, result, 0, chunk.length);
		
		// If the message fits in the first pad, i is already at or past its end and the loop is
		// skipped.
		i = pad.length;
		while (i < message.length) {
			
			pad = manager.getNextOtp();
			
			// The last chunk is clamped to the remaining bytes: with a 25-byte message and 10-byte
			// pads, the chunks are 0-9, 10-19 and 20-24.
			chunk = Arrays.copyOfRange(message,i,i+Math.min(pad.length, result.length - i));
			chunk = cipher.xor(chunk, pad);
			System.arraycopy (chunk, 0, result, i, chunk.length);
			i+= pad.length;
		}
		return result;
	}
	
	public byte[] encrypt (byte[] message, byte[] firstOTPad, OneTimePasswordManager manager) throws IOTPException {
		return applyOTP(message, firstOTPad, manager);
	}
	
	public byte[] decrypt(byte[] message, byte[] firstOTPad, OneTimePasswordManager manager) throws IOTPException {
		return applyOTP(message, firstOTPad, manager);
	}
}
