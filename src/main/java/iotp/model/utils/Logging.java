/*
 * Prints debug lines to stdout and exception messages to stderr, only while the shared static
 * DEBUG flag is true.
 */
package iotp.model.utils;

public class Logging {

	public static boolean DEBUG = false;
	
	public static void debug(Class clazz, String message) {
		if (DEBUG)
			System.out.println("DEBUG: "+ clazz.getName() +" : "+ message);
	}
	
	public static void exception(String message) {
		if (DEBUG)
			System.err.println(message);
	}
}
