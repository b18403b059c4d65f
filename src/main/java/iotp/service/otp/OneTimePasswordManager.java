package iotp.service.otp;

import iotp.model.ISenderOTPData;
import iotp.model.exception.IOTPException;
import iotp.model.utils.Logging;

import org.bouncycastle.util.Arrays;

public class OneTimePasswordManager {
	private Cipher cipher = null;
	private ISecretDerivator secretDerivator;
	private ISenderOTPData otpData;


    public OneTimePasswordManager (ISenderOTPData otpData) {
		this.otpData = otpData;
        cipher = new Cipher();
		secretDerivator = SecretDerivatorFactory.getDerivatorByName(otpData.getSecretDerivationType(), otpData.getHashAlgorithm());	
	}
	
	public byte[] getNextOtp() throws IOTPException {
		int index = this.otpData.getIndex();
		int depth = this.otpData.getDepth();
		byte[] rootSecret = this.otpData.getRootSecret();
		byte[] derived = this.otpData.getCurrentDerivedSecret();
		
		byte[] result = null;
		
		if(derived == null) {
			derived = Arrays.copyOfRange(rootSecret, 0, rootSecret.length);
		}
		
		//the test for a new key is on index == maxWidth
		if( index == this.otpData.getMaxWidth() ) {
			//the current key is consumed
			this.otpData.assertCanGoOneLevelDown();
			// At maxWidth the level is spent: reset the index, go one level deeper and hash the
			// derived secret into the new root.
			index = 0;
			depth++;
			derived = deriveSecret(index, rootSecret, derived);
			rootSecret = secretDerivator.downLevel(derived); //moving to a deeper level
			derived =  Arrays.copyOfRange(rootSecret, 0, rootSecret.length);
		}
		
		//if there are still sub keys at the working level
		if (index < this.otpData.getMaxWidth()) {
			// After a reset the index goes from 0 to 1, so the first password of a level uses
			// index 1.
			index++;
			derived = deriveSecret(index, rootSecret, derived);
		}
		
		//the one time password is the leaf digest of the current derived secret
		result = secretDerivator.downLevelLeaf(derived);
		
		// State is written only after all derivation succeeds, so an exception leaves the stored
		// values as they were.
		this.otpData.setIndex(index);
		this.otpData.setDepth(depth);
		this.otpData.setRootSecret(rootSecret);
		this.otpData.setCurrentDerivedSecret(derived);
		Logging.debug(this.getClass(), "   index: " + index + " depth:" + depth);

		return result;
	}

	/**
	 * Chained mode rotates the previous secret by factor bits; otherwise the root is rotated by
	 * index times factor. With factor 3 and index 4, both give 12 bits.
	 */
	private byte[] deriveSecret(int index, byte[] rootSecret, byte[] derived) throws IOTPException {
		if (secretDerivator.allowsDirectSecretDerivation()) {
            derived = secretDerivator.deriveSecret(1 * this.otpData.getFactorOfSecretDerivation(), derived);
		} else {
            derived = secretDerivator.deriveSecret(index * this.otpData.getFactorOfSecretDerivation(), rootSecret);
		}
		
		return derived;

	}

}
