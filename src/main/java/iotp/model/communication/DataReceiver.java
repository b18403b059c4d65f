package iotp.model.communication;

import iotp.model.ISenderOTPData;
import iotp.model.exception.IOTPException;
import iotp.model.storage.IStorageProvider;
import iotp.model.storage.StorageProviderFactory;
import iotp.model.storage.model.DecryptResult;
import iotp.model.utils.Logging;
import iotp.model.utils.Utils;
import iotp.service.otp.Cipher;
import iotp.service.otp.MessageCipher;
import iotp.service.otp.OneTimePasswordManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Data receiver of the OTP information
 * It stores all the info of the different sender data
 */
public class DataReceiver {

	/**
	 * Storage that provides a map of "tokens" to sender data
	 */
	protected IStorageProvider<ISenderOTPData> storage;

	protected Cipher cipher;
	
	protected MessageCipher messageCipher; 
	
	protected String typeOfStorage = StorageProviderFactory.PROVIDER_IN_MEMORY_MAP;
	
	private Map<String, Object> initParams=new HashMap<String, Object>();
	
	/**
	 * Stores the sender data under the first half of the next OTP and keeps the second half as the
	 * pad for that message, so the next message is found by its id.
	 */
	private void moveToExpectNextMessage(ISenderOTPData d, OneTimePasswordManager mgr) throws IOTPException {

		byte[] otp = mgr.getNextOtp();
		Logging.debug(getClass(), "next OTP:" + Utils.fromBinaryToHexString(otp));
		byte[] k = Utils.getFirstHalfOTPAsBytes(otp);
		Logging.debug(getClass(), "storing user info in key :" + Utils.fromBinaryToHexString(k));
		byte[] restPad  = Utils.getSecondHalfOTPAsBytes(otp);
		d.setOneTimePad(restPad);
		storage.storeObject(Utils.fromBinaryToHexString(k), d);

	}

	
	/**
	 * initParams go to the storage provider selected by typeOfStorage.
	 */
	public DataReceiver(String typeOfStorage, Map<String, Object> initParams) throws IOTPException {
		this.initParams = initParams;
		this.typeOfStorage = typeOfStorage;
		this.storage = StorageProviderFactory.getStorageProvider(typeOfStorage, initParams);
		this.cipher = new Cipher();
		this.messageCipher=new MessageCipher(this.cipher);
		
	}
	
	public DataReceiver() throws IOTPException {
		// Reads the field default, so setTypeOfStorage after construction has no effect on this
		// storage.
		this.storage = StorageProviderFactory.getStorageProvider(this.typeOfStorage);
		this.cipher = new Cipher();
		this.messageCipher=new MessageCipher(this.cipher);
	}
	
	/**
	 * This method is necessary to add new otp data from the sender 
	 * @param rootSecret
	 * @param d
	 * @throws IOTPException 
	 */
	public void addNewOTPSenderData( byte[] rootSecret,ISenderOTPData d) throws IOTPException  {		 
		d.setRootSecret(rootSecret);
		OneTimePasswordManager mgr = new OneTimePasswordManager(d);				
		// Derives the first OTP right away so the first incoming message can be matched.
		moveToExpectNextMessage(d,mgr);
		
	}

	
	/**
	 * Method to decrypt a message
	 * @param message
	 * @return message in binary format
	 * @throws IOTPException 
	 */
	public byte[] decryptMessage(byte[] message) throws IOTPException {

		// The first half is the OTP id used as the storage key; the rest is the encrypted body.
		String k = Utils.getFirstHalfAsString(message);
		
		byte[] encMesage = Utils.getSecondHalfOTPAsBytes(message);
		
		byte[] res = null;
		ISenderOTPData data = storage.readObjectFromKey(k);
		Logging.debug(this.getClass(), "looking for key :" + k);
		if (data != null) {
			// Checked before decrypting so an exhausted sender fails with 403 and keeps its stored
			// entry.
			data.assertCurrentOtpAllowed();
			OneTimePasswordManager mgr = new OneTimePasswordManager(data);
			res = this.messageCipher.decrypt(encMesage, data.getOneTimePad(), mgr);
			// Delete before re-storing: each id decrypts only once, and the data moves to the next
			// OTP's id.
			this.storage.deleteObjectFromKey(k);
			this.moveToExpectNextMessage(data, mgr);
			return res;
			
		}
		else throw new IOTPException(3, 403, "otp data not found for the key provided", null);
		
		
	}

	
	/**
	 * Method to decrypt a message for a user also returns the user data 
	 * @param message
	 * @return decrypted message
	 * @throws IOTPException 
	 */
	public DecryptResult decryptMessageAndGetUserData(byte[] message) throws IOTPException {
		DecryptResult decrypted = new DecryptResult();
		
		String k = Utils.getFirstHalfAsString(message);
		
		byte[] encMesage = Utils.getSecondHalfOTPAsBytes(message);
		
		byte[] res = null;
		ISenderOTPData data = storage.readObjectFromKey(k);
		Logging.debug(this.getClass(), "looking for key :" + k);
		if (data != null) {
			//first of all set the user data 
			decrypted.setUser(data.getInfo());
			data.assertCurrentOtpAllowed();
			OneTimePasswordManager mgr = new OneTimePasswordManager(data);
			res = this.messageCipher.decrypt(encMesage, data.getOneTimePad(), mgr);		
			this.storage.deleteObjectFromKey(k);
			this.moveToExpectNextMessage(data, mgr); 
			decrypted.setDecryptedMessage(res);
			return decrypted;
		}
		else throw new IOTPException(3, 403, "otp data not found for the key provided", null);
		
	}
	
	

	public String getTypeOfStorage() {
		return typeOfStorage;
	}

	public void setTypeOfStorage(String typeOfStorage) {
		this.typeOfStorage = typeOfStorage;
	}
	
	


	
	
}
