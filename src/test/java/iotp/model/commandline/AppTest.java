/*
 * Runs App.main as a server with the fixedKey option, pipes it four lines through System.in and
 * checks what it prints to System.out. The encrypted lines come from a DataSender set up with
 * App's own width, height and derivation factor and a fixed root secret. The test therefore relies
 * on the server using that same key for fixedKey. Each decrypted text and each error code must
 * appear in the output.
 */
package iotp.model.commandline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import iotp.model.GenericSenderOTPData;
import iotp.model.ISenderOTPData;
import iotp.model.communication.DataSender;
import iotp.model.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class AppTest {

	@Test
	public void serverWithFixedKeyDecryptsClientLinesAndReportsNonHex() throws Exception {
		ISenderOTPData data = new GenericSenderOTPData();
		data.setMaxHeight(App.height);
		data.setMaxWidth(App.width);
		data.setFactorOfSecretDerivation(App.derivationFactor);
		data.setRootSecret(Utils.fromHexStringToBinary("bb3fcde64b80c60ffa8318fd4637cf4a642f1521285e3c9da1"));
		DataSender sender = new DataSender(data);
		String shortText = "hello server";
		String longText = "a message longer than sixty four bytes, so that it takes several pads";
		// an empty line holds no id: it must fail with code 3, and the server read on
		String input = "\n" + Utils.fromBinaryToHexString(sender.encryptMessage(Utils.binaryFromUTF8String(shortText))) + "\n"
				+ Utils.fromBinaryToHexString(sender.encryptMessage(Utils.binaryFromUTF8String(longText))) + "\n"
				+ "not hex\n";

		// The real streams are kept and restored in finally, so a failing main does not leave
		// later tests reading the piped input or writing into the buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			App.main(new String[] { "server", "fixedKey" });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String output = printed.toString("UTF-8");
		assertTrue(output.contains("text message: " + shortText), output);
		assertTrue(output.contains("text message: " + longText), output);
		assertTrue(output.contains("otp data not found for the key provided error Code: 3"), output);
		assertTrue(output.contains(
				"error while decrypting: Not a string representing a binary array in hex format error Code: 2"), output);
	}
}
