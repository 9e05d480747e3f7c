package com.brarerix.ifsa.utils;

import org.apache.log4j.Logger;

/**
 * Description: <p/><pre>
 * * String-related helpers.
 * </pre><br>
 */
public class StringUtil {
    private final static Logger LOG = Logger.getLogger(StringUtil.class);

    /**
     * Returns <tt>true</tt> when the given <tt>String</tt> is <tt>null</tt> or equals an empty
     * <tt>String</tt>, <tt>false</tt> otherwise.
     */
    public static boolean isEmpty(String string) {
        // No trimming is done: "  " is not empty.
        return (string == null || string.length() == 0);
    }


    /**
     * Returns <tt>true</tt> when the given <tt>String</tt> contains only ASCII characters.
     * Characters with a decimal value below 32 or above 127 make the result <tt>false</tt>.
     *
     * @param  value  input String
     * @return value is ascii or not
     */
    public static boolean isAscii(String value) {
            if (LOG.isInfoEnabled()) {
                LOG.info(new StringBuffer( ">>> isAscii(" ).append(value).append(")").toString());
            }
        boolean result = true;

        // A null value throws NullPointerException here, and an empty string returns true. Since
        // only 32 through 127 pass, tab, newline and carriage return make the result false, while
        // DEL (127) still counts.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
           if (LOG.isDebugEnabled()) {
              LOG.debug( new StringBuffer( "character: " ).append( (int)chars[i] ).toString());
           }
           if (chars[i] < 32 || chars[i] > 127) {
                result = false;
                break;
            }
        }
            if (LOG.isInfoEnabled()) {
                LOG.info(new StringBuffer( "<<< isAscii returning " ).append(result).toString());
            }
        return result;
    }
    /**
     * Returns copy of the input String, where the input String is left filled with spaces for the
     * given length.
     *
     * @param  input    the original input String
     * @param  length   the needed length of the returned String
     * @return String with a left filled length
     */
    public static String leftFill(String input, int length) {
        return leftFill(input, ' ', length);
    }


    /**
     * Returns copy of the input String, where the input String is left filled with a given char for the
     * given length.
     *
     * @param input   the original input String
     * @param fillChar  the character to add on the left side
     * @param length  the needed length of the returned String
     * @return String with a left filled length
     */
    public static String leftFill(String input, char fillChar, int length) {
        // Only pads: an input already at or beyond length is returned as is, never truncated.
        // leftFill("7", '0', 3) gives "007".
        int fillLength = length - input.length();

        if (fillLength > 0) {
            StringBuffer buf = getFilledStringBuffer(fillLength, fillChar);

            buf.append(input);
            return buf.toString();
        } else {
            return input;
        }
    }

    /**
     * Returns copy of the input String, where the input String is right filled with spaces for the
     * given length.
     *
     * @param input   the original input String
     * @param length  the needed length of the returned String
     * @return String with a right filled length
     */
    public static String rightFill(String input, int length) {
        return rightFill(input, ' ', length);
    }


    /**
     * Returns copy of the input String, where the input String is right filled with a given character
     * for the given length.
     *
     * @param input   the original input String
     * @param fillChar  the character to add on the right side
     * @param length  the needed length of the returned String
     * @return String with a right filled length
     */
    public static String rightFill(String input, char fillChar, int length) {
        // rightFill("ab", '.', 5) gives "ab..."; an input at or beyond length passes through
        // unchanged.
        int fillLength = length - input.length();

        if (fillLength > 0) {
            StringBuffer buf = new StringBuffer();

            buf.append(input);
            buf.append(getFilledStringBuffer(fillLength, fillChar));
            return buf.toString();
        } else {
            return input;
        }
    }


    /**
     * Returns copy of the input String with leading and trailing whitespace removed.
     *
     * @param input   the original input String
     * @return String with left and right whitespaces removed
     */
    public static String trim(String input) {
        // A null input throws NullPointerException. Whitespace here means every character up to
        // U+0020, as String.trim defines it.
        return input.trim();
    }


    /**
     * Returns StringBuffer, containing only the single specified character for the given length.
     *
     * @param  length   the needed length of the returned String
     * @param  fillChar the character to fill the StringBuffer with
     * @return StringBuffer  that is filled for a specific length with a specific character
     */
    private static StringBuffer getFilledStringBuffer(int length, char fillChar) {
        StringBuffer buf = new StringBuffer();

        // A zero or negative length yields an empty buffer.
        while (buf.length() < length) {
            buf.append(fillChar);
        }

        return buf;
    }


    /**
     *
     * Returns a String where every occurrence of a subString is replaced by another String.
     *
     * @param original  The input String
     * @param token  The String to be replaced
     * @param replacement  The String to replace original
     * @return String based on formatting the input String
     */
    public static String replaceAll(String original, String token, String replacement) {
        // The search resumes after each replaced token, so matches never overlap and replacement
        // text is never rescanned. replaceAll("aaa", "aa", "b") gives "ba".
        int start = 0;
        int index = original.indexOf(token);
        StringBuffer buf = new StringBuffer();

        while (index != -1) {
            buf.append(original.substring(start, index));
            buf.append(replacement);
            start = index + token.length();
            index = original.indexOf(token, start);
        }

        buf.append(original.substring(start, original.length()));
        return buf.toString();
    }

    /**
     * Escapes the XML special characters of a text value; null stays null.
     */
    public static String escapeXml(String text) {
        // Returning null keeps a concatenated or MessageFormat output for an unset value as the
        // text null.
        if (text == null) {
            return null;
        }
        // Capacity starts at the input length and grows as entities are added. For example a<b
        // becomes a&lt;b, six characters from three.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Ampersands are escaped too, so input that is already escaped is escaped again:
                // &lt; becomes &amp;lt;.
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

}
