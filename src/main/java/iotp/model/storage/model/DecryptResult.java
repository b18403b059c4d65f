/*
 * Plain holder that pairs decrypted message bytes with an EncodedUser; setters store what they are
 * given without validation.
 */
package iotp.model.storage.model;

public class DecryptResult {
	private byte[] decryptedMessage;
	private EncodedUser user;

	public byte[] getDecryptedMessage() {
		return decryptedMessage;
	}

	public void setDecryptedMessage(byte[] decryptedMessage) {
		this.decryptedMessage = decryptedMessage;
	}

	public EncodedUser getUser() {
		return user;
	}

	public void setUser(EncodedUser user) {
		this.user = user;
	}
}
