/*
 * Maps a derivation type name and hash algorithm to an ISecretDerivator; every name, including
 * null or unknown ones, yields RightBitShiftSecretDerivator.
 */
package iotp.service.otp;

public class SecretDerivatorFactory {

    public static String RIGHT_BIT_SHIFT_IDENTITY = "RightBitShiftDerivator";

    public static ISecretDerivator getDerivatorByName(String name, String hashAlg){
        if (name == null || name.equals(RIGHT_BIT_SHIFT_IDENTITY)){
            return new RightBitShiftSecretDerivator(hashAlg);
        }
        return new RightBitShiftSecretDerivator(hashAlg);
    }
}
