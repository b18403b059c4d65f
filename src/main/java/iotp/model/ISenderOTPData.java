/*
 * Contract for a sender's one-time-password state, shared by the sender and receiver sides so both
 * can read the secrets, advance the index and depth counters, and check them against the width and
 * height limits.
 */
package iotp.model;

import iotp.model.exception.IOTPException;
import iotp.model.storage.model.EncodedUser;

public interface ISenderOTPData {

	public byte[] getRootSecret();
	
	public byte[] getOneTimePad();
	
	public void setOneTimePad(byte[] oneTimePad);

	public void setRootSecret(byte[] rootSecret);
	
	public int getIndex();
	
	public void setIndex(int index);
	
	public int getDepth();
	
	public void setDepth(int depth);
	
	public int getMaxWidth();
	
	public void setMaxWidth(int width);
	
	public int getMaxHeight();
	
	public void setMaxHeight(int height);
	
	public String getHashAlgorithm();
	
	public void setHashAlgorithm(String hashAlgorithm);
	
	public void setSecretDerivationType(String secretDerivationType);
	
	public String getSecretDerivationType();
	
	public void assertCanGoOneLevelDown() throws IOTPException;
	
	/**
	 * Expected to throw IOTPException once the current position is past the configured limits; the
	 * receiver calls it before decrypting.
	 */
	public void assertCurrentOtpAllowed() throws IOTPException;
	
	public byte[] getCurrentDerivedSecret();
	
	public void setCurrentDerivedSecret(byte[] currentDerivedSecret) ;
	
	public int getFactorOfSecretDerivation();
	
	public void setFactorOfSecretDerivation( int factorOfSecretDerivation);

	public EncodedUser getInfo();
	
	public void setInfo(EncodedUser info);
	
}
