package iotp.service.otp;

import iotp.model.exception.IOTPException;
import iotp.model.utils.Logging;
import iotp.model.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.Arrays;

/**
 * Derives sub keys by rotating the bits of the secret to the right,
 * at most 8 bits per step.
 * Moving down a level and producing a leaf both use a one way digest
 * of the current secret with the configured hash algorithm.
 */
public class RightBitShiftSecretDerivator implements ISecretDerivator {
	protected String hashAlg = null;
	
	public RightBitShiftSecretDerivator(String hashAlg){
		this.hashAlg = hashAlg;
	}
	
	@Override
	public byte[] deriveSecret(int bitCount, byte[] rootSecret) throws IOTPException {
		// Work on a copy because shiftBitsRight changes its array in place.
		byte[] bytes = Arrays.copyOfRange(rootSecret, 0, rootSecret.length);
		int shifts = 0;
		// Rotate in steps of at most 8 bits, remainder first: 19 bits become 3, 8, 8. A zero or
		// negative count returns the copy unchanged.
		while (bitCount > 0) {
			if ( bitCount % 8 != 0) {
				shifts = bitCount % 8;
			} else {
				shifts = 8;
			}
			bytes = shiftBitsRight(shifts, bytes);
			
			bitCount -= shifts;
		}

		return bytes;
	}
	
	private byte[] shiftBitsRight(int shiftCount, byte[] bytes) throws IOTPException {
		Logging.debug(this.getClass(),"bit shift : " + bytes.length + " bytes");
		
		if (shiftCount > 8) {
			throw new IOTPException(4, 500, "shifts of more than 8 bits are not supported" , null);
		}
		
		int rightShifts = shiftCount;
		int leftShifts = 8 - rightShifts; 
		
		// Keep the original first byte, which is overwritten before the loop needs its low bits.
		byte previousByte = bytes[0]; 
		
		//the bits shifted out of the last byte wrap around into the first one
		bytes[0] = (byte) ( ((bytes[0] & 0xFF) >> rightShifts) | ((bytes[bytes.length - 1] & 0xFF) << leftShifts)); 
		
		// The array rotates as one bit string and the byte cast drops the high bits: {0x01, 0x80}
		// rotated by 1 gives {0x00, 0xC0}.
		for(int i = 1; i< bytes.length; i++){ 
			byte tmp = bytes[i]; 
			bytes[i] = (byte) (  ((bytes[i] & 0xFF) >> rightShifts) | ((previousByte & 0xFF) << leftShifts) ); 
			previousByte = tmp; 
		} 
		
		return bytes;
	}

	@Override
	public byte[] downLevel (byte[] rootSecret) {
		return sha256(rootSecret);
	}
	
	@Override
	public byte[] downLevelLeaf(byte[] rootSecret) {
		// Gives the same output as downLevel for the same input.
		return sha256(rootSecret);
	}
	
	private byte[] sha256(byte[] rootSecret) {
		Logging.debug(this.getClass(),"hashing : " + rootSecret.length + " bytes");
		byte[] secret = Arrays.copyOfRange(rootSecret, 0, rootSecret.length);
		try {
			MessageDigest md = MessageDigest.getInstance (this.hashAlg);
			md.update(secret);
			byte[] digest = md.digest();
			return digest;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean allowsDirectSecretDerivation () {
		return true;
	}
}
