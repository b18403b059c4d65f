/*
 * Contract for deriving child secrets from a secret and for producing deeper-level and leaf
 * values; SHA-256 is the only listed hash name.
 */
package iotp.service.otp;

import iotp.model.exception.IOTPException;

public interface ISecretDerivator {

	public static final String[] HASH_ALGORITHMS = new String [] { "SHA-256"} ;
	
	public byte[] deriveSecret (int factor, byte[] secret) throws IOTPException;
	public byte[] downLevel (byte[] secret);
	public byte[] downLevelLeaf (byte[] secret);
	public boolean allowsDirectSecretDerivation();
	
}
