/*
 * Runs one measurement round on 128 zero bytes with stdout captured. It checks the printed line:
 * the size, two spaces, three whole-number times each followed by a space, and then a line break.
 */
package iotp.model.tests.performance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class PerformanceMeasurementTest {

	@Test
	public void roundPrintsSizeThenOtpDesAndAesTimes() throws Exception {
		PerformanceMeasurement p = new PerformanceMeasurement(1, 1, 3);
		byte[] data = new byte[128];
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			p.executeRound(data);
			p.printEncrypt(data.length);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().matches("128  \\d+ \\d+ \\d+ \\R"), printed.toString());
	}
}
