/*
 * Static helpers for hex and UTF-8 conversion, and for splitting a byte array at a fixed
 * one-time-password length.
 */
package iotp.model.utils;

import iotp.model.exception.IOTPException;

import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.binary.StringUtils;

public class Utils {
    /**
     * Split point for the half getters; as a mutable static, any change affects every caller.
     */
    public static int ONETIMEPASSWORDLENGTH = 10;

    public static String fromBinaryToHexString (byte[] array){
        return Hex.encodeHexString(array);
    }

    public static byte[] binaryFromUTF8String(String string) {
        return StringUtils.getBytesUtf8(string);
    }

    public static String getFirstHalfAsString(byte[] array) {
        return fromBinaryToHexString(Arrays.copyOfRange(array, 0, ONETIMEPASSWORDLENGTH));
    }

    public static byte[] getFirstHalfOTPAsBytes(byte[] array) {
        // For an array shorter than ONETIMEPASSWORDLENGTH, copyOfRange pads the result with zero
        // bytes up to that length.
        return Arrays.copyOfRange(array, 0, ONETIMEPASSWORDLENGTH);
    }

    public static byte[] getSecondHalfOTPAsBytes(byte[] array) {
        // Math.min clamps the start, so a short array gives an empty result instead of an
        // exception; a 25-byte array gives bytes 10 to 24.
        return Arrays.copyOfRange(array, Math.min(ONETIMEPASSWORDLENGTH, array.length), array.length);
    }

    public static byte[] fromHexStringToBinary(String string) throws IOTPException {
        try {
            return Hex.decodeHex(string.toCharArray());
        } catch (DecoderException e) {
            // Wraps the codec failure (odd length or a non-hex character) as an IOTPException.
            throw new IOTPException(2, 500, "Not a string representing a binary array in hex format", e);
        }
    }
}
