/*
 * Holds the per-sender one-time-password state: the root secret, the current pad, the current
 * derived secret, the position counters (index, depth), and the limits and derivation settings
 * that govern them. It is built either empty and filled through setters, as the command-line app
 * does, or from an EncodedSenderOTPData whose hex strings are decoded to bytes. Callers read and
 * replace the fields through ISenderOTPData. The two assertion methods compare the counters
 * against maxWidth and maxHeight before another token is used.
 */
package iotp.model;

import iotp.model.exception.IOTPException;
import iotp.model.storage.model.EncodedSenderOTPData;
import iotp.model.storage.model.EncodedUser;
import iotp.model.utils.Utils;
import iotp.service.otp.ISecretDerivator;

public class GenericSenderOTPData implements ISenderOTPData{

	private EncodedUser info;

	private byte[] rootSecret;

	private byte[] oneTimePad;
	
	private byte[] currentDerivedSecret;

	private int index = 0;
	
	private int depth = 0;
	
	/**
	 * Default width 1: with index starting at 0, assertCurrentOtpAllowed accepts index 0 and 1 and
	 * rejects 2.
	 */
	private int maxWidth = 1;
	
	/**
	 * A value of -1 switches off both depth checks; any other value caps depth, which may equal it
	 * but not exceed it.
	 */
	private int maxHeight = -1;
	
	private String hashAlgorithm = ISecretDerivator.HASH_ALGORITHMS[0];
	
	private String  secretDerivationType;
	
	private int factorOfSecretDerivation = 1;
	
	/**
	 * Absent or empty hex strings leave the matching byte array null instead of being decoded;
	 * every numeric and string setting is taken from the stored data, replacing the field
	 * defaults.
	 */
	public GenericSenderOTPData(EncodedSenderOTPData data) throws IOTPException {
		
		if( data.getRootSecret() != null && !data.getRootSecret().equals(""))
			this.rootSecret = Utils.fromHexStringToBinary(data.getRootSecret());
		
		if( data.getOneTimePad() != null && !data.getOneTimePad().equals(""))
			this.oneTimePad = Utils.fromHexStringToBinary(data.getOneTimePad());
		
		if( data.getCurrentOtp() != null && !data.getCurrentOtp().equals(""))
			this.currentDerivedSecret = Utils.fromHexStringToBinary(data.getCurrentOtp());
		
		this.index = data.getIndex();
		this.depth =  data.getDepth();
		this.maxWidth = data.getMaxWidth();
		this.maxHeight = data.getMaxHeight();
		this.hashAlgorithm = data.getHashAlgorithm();
		this.secretDerivationType = data.getSecretDerivationType();
		this.factorOfSecretDerivation =  data.getFactorOfSecretDerivation();
		this.info =  data.getInfo();
	}
	
	public GenericSenderOTPData() {
	}

	@Override
	public byte[] getRootSecret() {
		return rootSecret;
	}

	@Override
	public void setRootSecret(byte[] rootSecret) {
		this.rootSecret = rootSecret;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public byte[] getOneTimePad() {
		return oneTimePad;
	}

	@Override
	public void setOneTimePad(byte[] oneTimePad) {
		this.oneTimePad = oneTimePad;
	}

	@Override
	public EncodedUser getInfo() {
		return info;
	}

	@Override
	public void setInfo(EncodedUser info) {
		this.info = info;
	}

	@Override
	public int getMaxWidth() {
		return maxWidth;
	}

	@Override
	public void setMaxWidth(int width) {
		this.maxWidth = width;
		
	}

	@Override
	public int getMaxHeight() {
		return maxHeight;
	}

	@Override
	public void setMaxHeight(int height) {
		this.maxHeight = height;
		
	}

	@Override
	public int getDepth() {
		return this.depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public String getHashAlgorithm() {
		return this.hashAlgorithm;
	}

	@Override
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm=hashAlgorithm;
		
		
	}

	@Override
	public void assertCanGoOneLevelDown() throws IOTPException {
		// Example: maxHeight 3 lets depth 3 pass and throws at depth 4; with maxHeight -1 nothing
		// is thrown here.
		if (this.depth > this.maxHeight && this.maxHeight!=-1) {
			throw new IOTPException(1, 403, "number of tokens exhausted",null);
		}
		
	}

	@Override
	public void assertCurrentOtpAllowed() throws IOTPException {

		if (this.depth > this.maxHeight && this.maxHeight!=-1) {
			throw new IOTPException(1, 403, "number of tokens exhausted",null);
		}
		// Unlike depth, width has no -1 escape, so index is always bounded; a maxWidth of 10
		// accepts index 10 but rejects index 11.
		if (this.index > this.maxWidth) {
			throw new IOTPException(1, 403, "number of tokens exhausted",null);
		}
		
	}

	/**
	 * The stored form keeps this derived secret as currentOtp.
	 */
	@Override
	public byte[] getCurrentDerivedSecret() {
		return this.currentDerivedSecret;
	}

	@Override
	public void setCurrentDerivedSecret(byte[] currentDerivedSecret) {
		this.currentDerivedSecret = currentDerivedSecret;
		
	}

	@Override
	public String getSecretDerivationType() {
		return this.secretDerivationType;
	}

	@Override
	public void setSecretDerivationType(String secretDerivationType) {
		this.secretDerivationType = secretDerivationType;
		
	}

	@Override
	public int getFactorOfSecretDerivation() {
		return this.factorOfSecretDerivation;
	}

	@Override
	public void setFactorOfSecretDerivation(int factorOfSecretDerivation) {
		this.factorOfSecretDerivation = factorOfSecretDerivation;
	}

}
