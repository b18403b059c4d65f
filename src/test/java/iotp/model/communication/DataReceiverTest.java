/*
 * Tests DataReceiver against a DataSender built from the same root secret, first with in-memory
 * storage and then with state kept by ServioticyStorageStub over HTTP. sendPastTheWidth sends
 * eight messages and decrypts each one right away, so sender and receiver must advance together. A
 * replay must then fail. The last test checks that a sender refuses messages once its height limit
 * is used up.
 */
package iotp.model.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iotp.model.GenericSenderOTPData;
import iotp.model.ISenderOTPData;
import iotp.model.exception.IOTPException;
import iotp.model.storage.StorageProviderFactory;
import iotp.model.storage.model.DecryptResult;
import iotp.model.storage.model.EncodedUser;
import iotp.model.utils.Utils;
import iotp.service.otp.Cipher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.ServioticyStorageStub;

public class DataReceiverTest {

	/**
	 * The derivation factor is fixed at 4. Callers choose width and height, and the tests pass a
	 * height of -1 where no limit should be reached.
	 */
	static ISenderOTPData otpData(byte[] rootSecret, int width, int height) {
		ISenderOTPData data = new GenericSenderOTPData();
		data.setMaxWidth(width);
		data.setMaxHeight(height);
		data.setFactorOfSecretDerivation(4);
		data.setRootSecret(rootSecret);
		return data;
	}

	/**
	 * Sends messages of growing length, more than the tree width, and checks each comes back with the
	 * user info; then replays the last one, which must fail with code 3.
	 */
	static void sendPastTheWidth(DataReceiver receiver, DataSender sender, String userId) throws IOTPException {
		byte[] encrypted = null;
		for (int i = 0; i < 8; i++) {
			// Lengths grow by 11 bytes a step: i = 0 gives the 10 bytes of "message 0 ", and i = 7
			// gives 10 + 77 = 87 bytes.
			byte[] message = Utils.binaryFromUTF8String("message " + i + " " + "x".repeat(i * 11));
			encrypted = sender.encryptMessage(message);
			DecryptResult result = receiver.decryptMessageAndGetUserData(encrypted);
			assertArrayEquals(message, result.getDecryptedMessage());
			assertEquals(userId, result.getUser().getId());
		}
		// An effectively final copy, as the lambda requires.
		byte[] replayed = encrypted;
		assertEquals(3, assertThrows(IOTPException.class, () -> receiver.decryptMessage(replayed)).getCode());
	}

	/**
	 * The user set here is what decryptMessageAndGetUserData hands back, and sendPastTheWidth
	 * compares its id.
	 */
	static ISenderOTPData receiverData(byte[] rootSecret, String userId) {
		ISenderOTPData data = otpData(rootSecret, 3, -1);
		EncodedUser user = new EncodedUser();
		user.setId(userId);
		data.setInfo(user);
		return data;
	}

	@Test
	public void inMemoryReceiverFollowsSenderPastTheWidthAndRefusesReplay() throws IOTPException {
		byte[] rootSecret = Cipher.generateKey(25);
		DataReceiver receiver = new DataReceiver();
		receiver.addNewOTPSenderData(rootSecret, receiverData(rootSecret, "user-7"));
		// clone gives the sender an array of its own, so any change to it cannot reach the
		// receiver's copy.
		DataSender sender = new DataSender(otpData(rootSecret.clone(), 3, -1));
		sendPastTheWidth(receiver, sender, "user-7");

		// the same text in the first pad (bytes 10 to 32) and the next: each takes its own pad
		byte[] twoPads = Utils.binaryFromUTF8String("a".repeat(44));
		byte[] encrypted = sender.encryptMessage(twoPads);
		// Both 22-byte slices encrypt the same run of 'a' bytes, so differing ciphertext shows
		// that the second slice used a different pad.
		assertFalse(Arrays.equals(Arrays.copyOfRange(encrypted, 10, 32), Arrays.copyOfRange(encrypted, 32, 54)));
		assertArrayEquals(twoPads, receiver.decryptMessage(encrypted));
	}

	@Test
	public void restStorageReceiverKeepsSenderStateOnTheService() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress then reports for the service
		// URL.
		HttpServer service = ServioticyStorageStub.start(0);
		try {
			Map<String, Object> initParams = new HashMap<String, Object>();
			initParams.put("servioticy.private.url", "http://localhost:" + service.getAddress().getPort());
			initParams.put("servioticy.url.otp", "otp");
			DataReceiver receiver = new DataReceiver(StorageProviderFactory.PROVIDER_SERVIOTICY, initParams);
			byte[] rootSecret = Cipher.generateKey(25);
			receiver.addNewOTPSenderData(rootSecret, receiverData(rootSecret, "user-42"));
			sendPastTheWidth(receiver, new DataSender(otpData(rootSecret.clone(), 3, -1)), "user-42");

			// Thirty random bytes match no registered sender, so the lookup fails with code 3.
			byte[] unknown = Cipher.generateKey(30);
			assertEquals(3, assertThrows(IOTPException.class, () -> receiver.decryptMessageAndGetUserData(unknown)).getCode());
		} finally {
			service.stop(0);
		}
	}

	@Test
	public void senderStopsWithCode1WhenHeightIsUsedUp() throws IOTPException {
		DataSender sender = new DataSender(otpData(Cipher.generateKey(25), 2, 1));
		byte[] message = Utils.binaryFromUTF8String("tick");
		// levels 0 and 1 of width 2 are always allowed
		for (int i = 0; i < 4; i++)
			sender.encryptMessage(message);
		// After the first four messages pass, one of the next three must throw, with code 1 and
		// HTTP status 403.
		IOTPException e = assertThrows(IOTPException.class, () -> {
			for (int i = 0; i < 3; i++)
				sender.encryptMessage(message);
		});
		assertEquals(1, e.getCode());
		assertEquals(403, e.getHttpCode());
	}
}
