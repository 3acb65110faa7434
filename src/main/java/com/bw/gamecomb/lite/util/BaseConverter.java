/*
 * Converts BigInteger values to and from text in bases up to 62, using the alphabet 0-9, a-z, A-Z.
 * A character's index in the symbol table equals its digitValue, so the two public methods use the
 * same digits.
 */
package com.bw.gamecomb.lite.util;

import java.math.BigInteger;

/**
 * <pre>
 * desc   : 进制转换类
 * </pre>
 */
public class BaseConverter {

    /**
     * 字符对应的数值：0-9 为 0~9，a-z 为 10~35，A-Z 为 36~61
     */
    private static int digitValue(char code) {
        int val = 0;
        if (code >= '0' && code <= '9') {
            val = code - 48;
        } else if (code >= 'a' && code <= 'z') {
            val = code - 97 + 10;
        } else if (code >= 'A' && code <= 'Z') {
            val = code - 65 + 36;
        }
        // Characters outside the three ranges yield 0.
        return val;
    }

    /**
     * 进制转换
     */
    public static String toRadixString(final BigInteger i, final int radix) {
        if (i.signum() != 0) {
            final BigInteger bigRadix = BigInteger.valueOf(radix);
            String symbolTable = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // The higher digits are built first by recursion. The base case returns "0", so the
            // result starts with zeros that the loop below strips.
            String result = toRadixString(i.divide(bigRadix), radix);
            result = result + symbolTable.charAt(i.mod(bigRadix).shortValue());
            final int length = result.length();
            final char[] fValue = result.toCharArray();
            int noZeroPos = 0;
            for (int j = 0; j < length; ++j) {
                if ('0' != fValue[j]) {
                    noZeroPos = j;
                    break;
                }
            }
            // For example, 97 in base 62: the quotient 1 gives "01", which is trimmed to "1". The
            // remainder 35 then appends 'z', giving "1z".
            return result.substring(noZeroPos, length);
        } else {
            return "0";
        }
    }

    /**
     * 将 radix 进制的字符串解析为 BigInteger
     */
    public static BigInteger parseRadix(final String num, final int radix) {
        BigInteger result = new BigInteger("0");
        final int len = num.length();
        for (int i = len - 1; i >= 0; --i) {
            // Each digit adds its value times radix raised to its position from the right, so "1z"
            // in base 62 is 1*62 + 35 = 97.
            final long radixMulti = (long) (Math.pow(radix, len - i - 1) * digitValue(num.charAt(i)));
            result = result.add(new BigInteger("" + radixMulti));
        }
        return result;
    }
}
