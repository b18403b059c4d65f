/*
 * Benchmark that compares the encryption time of the OTP DataSender with DES and AES ciphers over
 * random payloads of growing size. The constructor allocates arrays sized per configuration, then
 * runs three setups, each timing its own initialisation. executeRound runs the OTP, DES and AES
 * rounds in that order. Each round refills the shared buffer with random bytes and adds the
 * elapsed milliseconds for numIterations encryptions into accumulators kept per configuration.
 * printEncrypt prints and zeroes these accumulators, so it must follow each round to give figures
 * for each payload size.
 */
package iotp.model.tests.performance;

import iotp.model.GenericSenderOTPData;
import iotp.model.ISenderOTPData;
import iotp.model.communication.DataSender;
import iotp.model.exception.IOTPException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PerformanceMeasurement {

	/**
	 * Encryptions per configuration per round; the recorded timings are totals over this count,
	 * not averages.
	 */
	int numIterations;
	DataSender[] dataSenders;
	Cipher[] aesCiphers;
	Cipher[] desCiphers;

	long[] dataSendersInitTime;
	long[] aesCiphersInitTime;
	long[] desCiphersInitTime;

	long[] otpsEncrypt;
	long[] otpsDecrypt;

	/**
	 * AES key lengths in bits, with one cipher, key and timing slot per entry.
	 */
	int[] sizes = { 128 };

	long[] aesEncrypt;
	long[] aesDecrypt;

	SecretKey[] aesKeys;
	SecretKeySpec[] aesSpecs;

	long[] desEncrypt;
	long[] desDecrypt;

	SecretKeySpec[] desKeys;
	byte[][] desIvBytes;

	Random r = new Random();

	public PerformanceMeasurement(int sizeOtps, int sizeDES, int numIterations)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {

		this.numIterations = numIterations;
		// OTPs structures
		this.otpsEncrypt = new long[sizeOtps];
		this.otpsDecrypt = new long[sizeOtps];
		this.dataSendersInitTime = new long[sizeOtps];

		// AES Structures
		this.aesEncrypt = new long[sizes.length];
		this.aesDecrypt = new long[sizes.length];
		this.aesCiphers = new Cipher[sizes.length];
		this.aesCiphersInitTime = new long[sizes.length];
		this.aesSpecs = new SecretKeySpec[sizes.length];

		// DES Structures
		this.desEncrypt = new long[sizeDES];
		this.desDecrypt = new long[sizeDES];
		this.desCiphers = new Cipher[sizeDES];
		this.desCiphersInitTime = new long[sizeDES];
		this.desKeys = new SecretKeySpec[sizeDES];
		this.desIvBytes = new byte[sizeDES][];

		// Do DataSenders setup
		this.setupOtps(sizeOtps);
		// Do AES setup
		this.setupAes();
		// Do DES setup
		this.setupDes(sizeDES);
	}

	private void setupDes(int sizeDES) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		// Bouncy Castle must be registered before ciphers are requested from the "BC" provider; a
		// repeat registration is ignored by addProvider.
		Security.addProvider(new BouncyCastleProvider());
		long start;
		long end = 0;
		for (int i = 0; i < sizeDES; i++) {
			start = System.currentTimeMillis();
			// Key and prefix lengths grow by one byte per configuration: index 0 gets 8 bytes and
			// index 1 gets 9.
			byte[] keyBytes = iotp.service.otp.Cipher.generateKey(8 + i);
			// These bytes are fed to the cipher as leading plaintext in roundDes; the IV actually
			// passed there is all zeros.
			this.desIvBytes[i] = iotp.service.otp.Cipher.generateKey(8 + i);
			this.desKeys[i] = new SecretKeySpec(keyBytes, "DES");
			this.desCiphers[i] = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
			end = System.currentTimeMillis();
			this.desCiphersInitTime[i] = end - start;
		}
	}

	private void setupAes() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		Security.addProvider(new BouncyCastleProvider());
		long start;
		long end = 0;
		for (int i = 0; i < this.sizes.length; i++) {
			start = System.currentTimeMillis();

			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(sizes[i]);
			SecretKey key = kgen.generateKey();
			byte[] aesKey = key.getEncoded();
			this.aesSpecs[i] = new SecretKeySpec(aesKey, "AES");
			this.aesCiphers[i] = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
			end = System.currentTimeMillis();
			this.aesCiphersInitTime[i] = end - start;
		}
	}

	private void setupOtps(int sizeOtps) {
		long start;
		int width = 0;
		this.dataSenders = new DataSender[sizeOtps];
		ISenderOTPData data;
		long end = 0;
		for (int i = 0; i < sizeOtps; ++i) {
			start = System.currentTimeMillis();
			// Width halves with each sender: index 0 gives 2^8 = 256 and index 1 gives 128. For i
			// = 9, Math.pow returns 0.5, which the cast truncates to 0.
			width = (int) Math.pow(2, 8 - i);
			data = new GenericSenderOTPData();
			data.setMaxWidth(width);
			data.setMaxHeight(-1);
			data.setIndex(0);
			data.setDepth(0);
			data.setRootSecret(iotp.service.otp.Cipher.generateKey(256));
			this.dataSenders[i] = new DataSender(data);
			end = System.currentTimeMillis();
			this.dataSendersInitTime[i] = end - start;
		}
	}

	/**
	 * Overwrites the whole buffer with random bytes; dataSize is ignored, because the array's own
	 * length decides how much is filled.
	 */
	private void renewData(byte[] data, int dataSize) {
		r.nextBytes(data);
	}

	/**
	 * Each round rewrites data before it starts timing, so the three algorithms encrypt different
	 * random contents of the same length.
	 */
	public void executeRound(byte[] data) throws IOTPException, InvalidKeyException, ShortBufferException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		this.roundIoTP(data);
		this.roundDes(data);
		this.roundAes(data);
	}

	private void roundAes(byte[] data) throws ShortBufferException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		this.renewData(data, data.length);
		long current = 0;
		long finals = 0;
		Cipher cipher = null;
		byte[] encryptedContent = null;
		for (int i = 0; i < this.aesCiphers.length; i++) {
			// encrypt
			cipher = this.aesCiphers[i];
			current = System.currentTimeMillis();
			for (int j = 0; j < numIterations; ++j) {
				// The cipher is re-initialised inside the timed loop, so the init cost is counted.
				// With no IV given, the provider generates a random one for CBC encryption.
				cipher.init(Cipher.ENCRYPT_MODE, this.aesSpecs[i]);
				encryptedContent = cipher.doFinal(data);
			}
			finals = System.currentTimeMillis();
			this.aesEncrypt[i] += (finals - current);
		}
	}

	private void roundDes(byte[] data) throws ShortBufferException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		this.renewData(data, data.length);
		long current = 0;
		long finals = 0;
		Cipher cipher = null;
		byte[] cipherText = null;
		for (int i = 0; i < this.desCiphers.length; i++) {
			// encrypt
			cipher = this.desCiphers[i];
			current = System.currentTimeMillis();
			for (int j = 0; j < numIterations; ++j) {
				// A fresh zero-filled IV of 8 + i bytes is created on every iteration.
				IvParameterSpec ivSpec = new IvParameterSpec(new byte[8 + i]);
				cipher.init(Cipher.ENCRYPT_MODE, this.desKeys[i], ivSpec);
				// The buffer is sized for the prefix plus the payload. For i = 0 and a 1024-byte
				// payload, that is 1032 input bytes, which padding rounds up to 1040.
				cipherText = new byte[cipher.getOutputSize(8 + i + data.length)];
				int ctLength = cipher.update(this.desIvBytes[i], 0, this.desIvBytes[i].length, cipherText, 0);
				// ctLength is the write offset, so each update appends after the previous output
				// and doFinal writes the last padded block.
				ctLength += cipher.update(data, 0, data.length, cipherText, ctLength);
				ctLength += cipher.doFinal(cipherText, ctLength);
			}
			finals = System.currentTimeMillis();
			this.desEncrypt[i] += (finals - current);
		}
	}

	private void roundIoTP(byte[] data) throws IOTPException {
		this.renewData(data, data.length);
		long current;
		long finals;
		// send data
		for (int i = 0; i < this.otpsEncrypt.length; i++) {
			// encrypt
			DataSender s = this.dataSenders[i];
			current = System.currentTimeMillis();
			for (int j = 0; j < numIterations; ++j) {
				s.encryptMessage(data);
			}
			finals = System.currentTimeMillis();
			// The total accumulates across rounds until printEncrypt resets it.
			this.otpsEncrypt[i] += (finals - current);
		}
	}

	/**
	 * Prints one row: the message size, then the OTP, DES and AES totals in milliseconds. Each
	 * total is then zeroed so the next size starts from zero.
	 */
	public void printEncrypt(int messageSize) {
		System.out.print(messageSize + "  ");
		for (int i = 0; i < this.otpsEncrypt.length; i++) {
			System.out.print(this.otpsEncrypt[i] + " ");
			this.otpsEncrypt[i] = 0;
		}
		for (int i = 0; i < this.desEncrypt.length; i++) {
			System.out.print(this.desEncrypt[i] + " ");
			this.desEncrypt[i] = 0;
		}
		for (int i = 0; i < this.aesEncrypt.length; i++) {
			System.out.print(this.aesEncrypt[i] + " ");
			this.aesEncrypt[i] = 0;
		}

		System.out.println();
	}

	public static void main(String[] args) throws IOTPException, NoSuchAlgorithmException, NoSuchProviderException,
			NoSuchPaddingException, InvalidKeyException, ShortBufferException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		int numIterations = 40000;
		int numOtps = 1;
		int numDes = 1;
		int startDataSize = 1;
		int endDataSize = 12;
		PerformanceMeasurement p = new PerformanceMeasurement(numOtps, numDes, numIterations);
		byte[] data = null;
		for (int dataSize = startDataSize; dataSize <= endDataSize; dataSize++) {
			// Payload sizes run from 2^1 = 2 to 2^12 = 4096 bytes, which prints 12 rows.
			data = new byte[(int) Math.pow(2, dataSize)];
			p.executeRound(data);
			p.printEncrypt(data.length);
		}
	}
}
