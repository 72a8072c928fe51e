/*
 * Turns a small integer code into a command string made of the shared ESCAPE_CHARACTERS prefix
 * followed by a short letter code, for callers that embed such commands in text sent to the
 * printer.
 */
package com.fendanix.bixolonprinter;

public final class EscapeSequence
{
    // Escape Character
    public static String ESCAPE_CHARACTERS  = new String(new byte[] { 0x1b, 0x7c });

    /**
     * Package-private lookup for codes 0 to 33, each appending its own code to the same prefix;
     * 14, for example, yields the prefix followed by "2C". A value outside 0 to 33 matches no case
     * and returns the empty string, so concatenating the result adds nothing.
     */
    static String getString(int nValue)
    {
        String strEscape = "";

        // Callers rely on these numbers by position, so renumbering or reordering cases changes
        // what every existing number produces.
        switch (nValue)
        {
            case 0:  strEscape = ESCAPE_CHARACTERS + "N";         break;
            case 1:  strEscape = ESCAPE_CHARACTERS + "aM";        break;
            case 2:  strEscape = ESCAPE_CHARACTERS + "bM";        break;
            case 3:  strEscape = ESCAPE_CHARACTERS + "cM";        break;
            case 4:  strEscape = ESCAPE_CHARACTERS + "lA";        break;
            case 5:  strEscape = ESCAPE_CHARACTERS + "cA";        break;
            case 6:  strEscape = ESCAPE_CHARACTERS + "rA";        break;
            case 7:  strEscape = ESCAPE_CHARACTERS + "bC";        break;
            case 8:  strEscape = ESCAPE_CHARACTERS + "!bC";       break;
            case 9:  strEscape = ESCAPE_CHARACTERS + "uC";        break;
            case 10: strEscape = ESCAPE_CHARACTERS + "!uC";       break;
            case 11: strEscape = ESCAPE_CHARACTERS + "rvC";       break;
            case 12: strEscape = ESCAPE_CHARACTERS + "!rvC";      break;
            case 13: strEscape = ESCAPE_CHARACTERS + "1C";        break;
            case 14: strEscape = ESCAPE_CHARACTERS + "2C";        break;
            case 15: strEscape = ESCAPE_CHARACTERS + "3C";        break;
            case 16: strEscape = ESCAPE_CHARACTERS + "4C";        break;
            // Cases 17 to 24 and 25 to 32 form two runs of eight that differ only in the letter
            // before "C", each counting the leading digit from 1 to 8.
            case 17: strEscape = ESCAPE_CHARACTERS + "1hC";       break;
            case 18: strEscape = ESCAPE_CHARACTERS + "2hC";       break;
            case 19: strEscape = ESCAPE_CHARACTERS + "3hC";       break;
            case 20: strEscape = ESCAPE_CHARACTERS + "4hC";       break;
            case 21: strEscape = ESCAPE_CHARACTERS + "5hC";       break;
            case 22: strEscape = ESCAPE_CHARACTERS + "6hC";       break;
            case 23: strEscape = ESCAPE_CHARACTERS + "7hC";       break;
            case 24: strEscape = ESCAPE_CHARACTERS + "8hC";       break;
            case 25: strEscape = ESCAPE_CHARACTERS + "1vC";       break;
            case 26: strEscape = ESCAPE_CHARACTERS + "2vC";       break;
            case 27: strEscape = ESCAPE_CHARACTERS + "3vC";       break;
            case 28: strEscape = ESCAPE_CHARACTERS + "4vC";       break;
            case 29: strEscape = ESCAPE_CHARACTERS + "5vC";       break;
            case 30: strEscape = ESCAPE_CHARACTERS + "6vC";       break;
            case 31: strEscape = ESCAPE_CHARACTERS + "7vC";       break;
            case 32: strEscape = ESCAPE_CHARACTERS + "8vC";       break;
            case 33: strEscape = ESCAPE_CHARACTERS + "dM";        break;
        }

        return strEscape;
    }
}
