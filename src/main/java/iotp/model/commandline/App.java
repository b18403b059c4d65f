/*
 * Command-line demo of the OTP exchange. Run as server, it registers one sender's state with a
 * DataReceiver and decrypts hex messages read from standard input. Run as client, it wraps the
 * same settings in a DataSender and prints the hex ciphertext of each typed line. Both sides
 * configure GenericSenderOTPData from the shared static width, height and derivation factor, so
 * the client's key has to be the one the server printed for the server to find the identifier at
 * the front of each message.
 */
package iotp.model.commandline;

import iotp.model.GenericSenderOTPData;
import iotp.model.ISenderOTPData;
import iotp.model.communication.DataReceiver;
import iotp.model.communication.DataSender;
import iotp.model.exception.IOTPException;
import iotp.model.utils.Utils;
import iotp.service.otp.Cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class App 
{

	/**
	 * Set only when the second argument is exactly "fixedKey"; then server and client both use the
	 * same built-in hex key, and no key is generated or typed.
	 */
	public static boolean fixedKeys = false;
	
	public static int width = 10;
	
	/**
	 * A value of -1 leaves tree depth unbounded in the sender data's limit checks.
	 */
	public static int height = -1;	
	
	public static int derivationFactor  = 4;
	
	
	
    public static void main( String[] args ) throws IOTPException
    {
    	
    	if (args.length < 1) {
    		System.out.println("wrong usage: pass (server|client) (fixedKey)");
    		
    		return;
    	}
    	if (args.length > 1) {
    		fixedKeys = "fixedKey".equals(args[1]);
       	}
    	App app = new App();
    	if (args[0].equals("server")) {    		
    		app.server();
    	}
    	else if (args[0].equals("client")) {
    		app.client();
    	}
    	else System.out.println("unkown param");
    	 
    	
    }
    
	public void server () throws IOTPException {		
		DataReceiver receiver = new DataReceiver();
		
		byte[] rootSecret = this.getKey();
		System.out.println("Your key: "+Utils.fromBinaryToHexString(rootSecret));
		
		ISenderOTPData data = new GenericSenderOTPData();
		data.setMaxHeight(height);
		data.setMaxWidth(width);
		data.setFactorOfSecretDerivation(derivationFactor);
		data.setRootSecret(rootSecret);

		// Registering stores the state under the identifier of the first expected OTP, so it has
		// to happen before any message is read.
		receiver.addNewOTPSenderData(rootSecret, data );
		this.printStatus();
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
			System.out.println("write the next message to decrypt");
			String input;
			while ((input = br.readLine()) != null) {
				try {
					// Each line must be the hex of identifier plus ciphertext; a failed decrypt is
					// printed and the loop moves on, while end of input ends the server.
					byte[] res = receiver.decryptMessage(Utils.fromHexStringToBinary(input));
					System.out.println("binary clear message : " + Utils.fromBinaryToHexString(res));
					System.out.println("==============================================================================================");
					// Decoded with the platform default charset, whereas the client encodes its
					// input as UTF-8.
					System.out.println("text message: " + new String(res));
					System.out.println("==============================================================================================");
					}catch (IOTPException e) {
						System.out.println("error while decrypting: "+ e.getMessage()+" error Code: "+ e.getCode());
					}
			}

		} catch (IOException io) {
			io.printStackTrace();
		}
		
	}
	
	private void printStatus () {
		System.out.println("Tree height:" + height);
		System.out.println("Tree width:" + width);
		System.out.println("SecretDerivationFactor:"+ derivationFactor);	
	}
	
	private byte[] getKey() throws IOTPException {
		if (fixedKeys) return Utils.fromHexStringToBinary("bbef5eb80ede92f57137875b11dd363602068c8d699fcf75f5");
		return Cipher.generateKey(25);
	}
    
	public void client () throws IOTPException {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String input = null;
		try {
			// Built-in key used when fixedKeys is set; otherwise it is replaced by the typed line,
			// and end of input before a key ends the client.
			input = "bbef5eb80ede92f57137875b11dd363602068c8d699fcf75f5";
			if(! fixedKeys) {
				System.out.println("Introduce your key now:");
				input = br.readLine();
				if (input == null) return;
			}
			
			ISenderOTPData data = new GenericSenderOTPData();
			data.setMaxHeight(height);
			data.setMaxWidth(width);
			data.setFactorOfSecretDerivation(derivationFactor);			
			data.setRootSecret(Utils.fromHexStringToBinary(input));
			
			DataSender sender = new DataSender(data);
			this.printStatus();
			// Loops until end of input, where readLine returns null.
			for ( ; ; ) {
				try {
					System.out.println("Please introduce a message: ");
					input = br.readLine();
					if (input == null) break;
					System.out.println("Your message in binary is: "+Utils.fromBinaryToHexString(Utils.binaryFromUTF8String(input)));
					byte[] cr = sender.encryptMessage(Utils.binaryFromUTF8String(input));
					System.out.println("**********************************************************************************************************");
					System.out.println("Encrypted message: "+Utils.fromBinaryToHexString(cr));
					System.out.println("**********************************************************************************************************");
				}catch (IOTPException e) {
					System.out.println("error while decrypting: "+ e.getMessage()+" error Code: "+ e.getCode());
				}
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
    
}
