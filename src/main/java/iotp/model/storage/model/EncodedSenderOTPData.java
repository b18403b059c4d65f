/*
 * The constructor flattens a GenericSenderOTPData into this bean. The root secret, one-time pad
 * and current derived secret become hex strings through Utils.fromBinaryToHexString. The user
 * info, counters, tree limits, hash algorithm and derivation settings are copied unchanged. The
 * no-argument constructor and the getters and setters let the object be built empty and filled
 * field by field when the stored JSON is read back.
 */
package iotp.model.storage.model;

import iotp.model.GenericSenderOTPData;
import iotp.model.utils.Utils;

/**
 * Stored form of {@link GenericSenderOTPData}, sent to and read from the storage service as JSON:
 * the byte arrays as hex strings, every other field as it is.
 */
public class EncodedSenderOTPData {
	private EncodedUser info;
	private String rootSecret;
	private String oneTimePad;
	/**
	 * Holds the hex form of the data's current derived secret, not a separately computed value.
	 */
	private String currentOtp;
	private int index;
	private int depth;
	private int maxWidth;
	private int maxHeight;
	private String hashAlgorithm;
	private String secretDerivationType;
	private int factorOfSecretDerivation;

	/**
	 * Leaves every field null or zero, so a reader of the stored JSON must fill them through the
	 * setters.
	 */
	public EncodedSenderOTPData() {
	}

	public EncodedSenderOTPData(GenericSenderOTPData data) {
		this.info = data.getInfo();
		// All three byte arrays take the same hex conversion, so restoring them means turning
		// these three strings back from hex.
		this.rootSecret = Utils.fromBinaryToHexString(data.getRootSecret());
		this.oneTimePad = Utils.fromBinaryToHexString(data.getOneTimePad());
		this.currentOtp = Utils.fromBinaryToHexString(data.getCurrentDerivedSecret());
		this.index = data.getIndex();
		this.depth = data.getDepth();
		this.maxWidth = data.getMaxWidth();
		this.maxHeight = data.getMaxHeight();
		this.hashAlgorithm = data.getHashAlgorithm();
		this.secretDerivationType = data.getSecretDerivationType();
		this.factorOfSecretDerivation = data.getFactorOfSecretDerivation();
	}

	public EncodedUser getInfo() {
		return info;
	}

	public void setInfo(EncodedUser info) {
		this.info = info;
	}

	public String getRootSecret() {
		return rootSecret;
	}

	public void setRootSecret(String rootSecret) {
		this.rootSecret = rootSecret;
	}

	public String getOneTimePad() {
		return oneTimePad;
	}

	public void setOneTimePad(String oneTimePad) {
		this.oneTimePad = oneTimePad;
	}

	public String getCurrentOtp() {
		return currentOtp;
	}

	public void setCurrentOtp(String currentOtp) {
		this.currentOtp = currentOtp;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getSecretDerivationType() {
		return secretDerivationType;
	}

	public void setSecretDerivationType(String secretDerivationType) {
		this.secretDerivationType = secretDerivationType;
	}

	public int getFactorOfSecretDerivation() {
		return factorOfSecretDerivation;
	}

	public void setFactorOfSecretDerivation(int factorOfSecretDerivation) {
		this.factorOfSecretDerivation = factorOfSecretDerivation;
	}
}
