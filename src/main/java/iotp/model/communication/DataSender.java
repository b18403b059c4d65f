package iotp.model.communication;

import iotp.model.ISenderOTPData;
import iotp.model.exception.IOTPException;
import iotp.model.utils.Logging;
import iotp.model.utils.Utils;
import iotp.service.otp.Cipher;
import iotp.service.otp.MessageCipher;
import iotp.service.otp.OneTimePasswordManager;

/**
 * Data sender of the OTP information 
 */
public class DataSender {

	/**
	 * cipher used by the message cipher
	 */
	protected Cipher cipher = new Cipher();
	
	protected MessageCipher messageCipher = new MessageCipher(cipher);
	/**
	 * Sender data
	 */
	
	protected ISenderOTPData senderData;
	
	protected OneTimePasswordManager manager;

	/**
	 * No-op on the sender side; the manager advances on its own in getNextOtp.
	 */
	protected void moveToExpectNextMessage(ISenderOTPData d, OneTimePasswordManager mgr) throws IOTPException  {
		
		
	}
	
	
	
	public DataSender( ISenderOTPData data) {
		this.senderData = data;
		manager = new OneTimePasswordManager(this.senderData);
	}
	
	
	/**
	 * Encrypts a message with the next one time password
	 * @param message - message to send
	 * @return
	 * ---------------------------------------
	 * | ONE TIME PASS ID | ENC. MESSAGE  |
	 * ---------------------------------------
	 * @throws IOTPException 
	 */
	public byte[] encryptMessage(byte[] message) throws IOTPException {
		// Each call uses up a new OTP, so a message that fails to send still advances the sender
		// past that OTP.
		byte[] otp = this.manager.getNextOtp();		
		Logging.debug(this.getClass(), "next OTP:" + Utils.fromBinaryToHexString(otp));
		// Output is the OTP id followed by ciphertext; this assumes the id is
		// ONETIMEPASSWORDLENGTH bytes and the ciphertext no longer than the message.
		byte[] res = new byte[message.length + Utils.ONETIMEPASSWORDLENGTH];
		byte[] id = Utils.getFirstHalfOTPAsBytes(otp);
		byte[] pad = Utils.getSecondHalfOTPAsBytes(otp);	
		byte[] encMesage = this.messageCipher.encrypt(message, pad,this.manager);
		Logging.debug(this.getClass(), "using key for message as:" + Utils.fromBinaryToHexString(id));
		System.arraycopy(id, 0, res, 0, id.length);
		System.arraycopy(encMesage, 0, res, id.length, encMesage.length);
		return res;
	}
	
	
	
	
}
