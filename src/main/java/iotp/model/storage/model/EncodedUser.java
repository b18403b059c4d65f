package iotp.model.storage.model;

/**
 * User info kept with a sender's OTP data and handed back with each decrypted message.
 */
public class EncodedUser {
	/**
	 * The id handed back in each decrypt result's user.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
