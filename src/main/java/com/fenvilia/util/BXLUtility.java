/*
 * Byte-array helpers for Android code: hex-text conversion in both directions, whole and prefix
 * comparison, single-byte and pattern searches, and dumping bytes to files under external storage.
 * stringToBytes parses space-separated hex and trims its buffer through copyOfRange, and the
 * String form of saveBinary writes that result. The pattern form of linearSearch checks its range
 * with checkBinarySearchBounds and compares windows copied by copyOfRange. The file writers report
 * IOException through LogService.e under TAG rather than throwing it.
 */
package com.fenvilia.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class BXLUtility {
	
	private final static String TAG = BXLUtility.class.getSimpleName();
		
	/**
	 * @hide
	 */
	private static void checkBinarySearchBounds(int start, int end, int length) {
		// Range checks for the pattern search: an inverted range throws IllegalArgumentException,
		// and a range outside the array throws ArrayIndexOutOfBoundsException.
		if (start > end) {
			throw new IllegalArgumentException();
		}
		if (start < 0 || end > length) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * @hide
	 */
	public static byte[] copyOfRange(byte[] original, int start, int end) {
		if (start > end) {
			throw new IllegalArgumentException();
		}
		int originalLength = original.length;
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// An end past the array is allowed, and the extra bytes stay zero; for a 4-byte original
		// with start 2 and end 6, resultLength is 4 and copyLength is 2, so the last two bytes are
		// 0.
		int resultLength = end - start;
		int copyLength = Math.min(resultLength, originalLength - start);
		byte[] result = new byte[resultLength];
		System.arraycopy(original, start, result, 0, copyLength);
		return result;
	}

	/**
	 * equals two array
	 * 
	 * @param left
	 *            first array
	 * @param right
	 *            second array
	 * @return true if both arrays hold the same bytes
	 */
	public static boolean equals(byte[] left, byte[] right) {

		if (left == right) {
			return true;
		}
		if (left == null || right == null) {
			return false;
		}
		if (left.length != right.length) {
			return false;
		}

		for (int i = 0; i < left.length; i++) {
			if (left[i] != right[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts hex string to byte array.
	 * 
	 * @param s
	 *            The hex string
	 * @return The byte array
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		// Each pair of characters becomes one byte, high digit first, so "1f" gives 0x1F; an odd
		// length throws StringIndexOutOfBoundsException on the last pair.
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * @hide
	 */
	public static int linearSearch(byte[] array, int startIndex, int endIndex,
			byte value) {

		if (array.length < 0) {
			throw new IllegalArgumentException();
		}

		if (startIndex < 0 || endIndex > array.length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		for (int i = startIndex; i < endIndex; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public static void saveBinary(String bytedata) {
		String dumpDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The millisecond timestamp in the name normally gives each call its own file, so the
		// append flag only matters on a name clash.
		File path = new File(dumpDir + "/bxl_sdk" + (System.currentTimeMillis())
				+ ".bin");
		boolean alreadyExists = path.exists();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, alreadyExists);
			out.write(stringToBytes(bytedata));
			out.close();
		} catch (IOException ex) {
			LogService.e(TAG, "saveBinary : ", ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	
	public static void saveIPforDebug(byte[] IP) {
		String dumpDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A fixed name with no append flag, so each call replaces the previous dump.
		File path = new File(dumpDir + "/bxl_sdk_ip" + ".bin");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(IP);
			out.close();
		} catch (IOException ex) {
			LogService.e(TAG, "saveIPforDebug : ", ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	
	
	

	public static byte[] stringToBytes(String temp) {

		// Each byte takes at least two characters, so half the text length is enough capacity; for
		// "0A 1B" (5 chars) the capacity is 2.
		ByteBuffer buffer = ByteBuffer.allocate(temp.length() / 2);

		// Tokens are split on whitespace and parsed as base-16; a leading space yields an empty
		// first token, which makes parseInt throw NumberFormatException.
		String[] hexNumbers = temp.split("\\s+");
		for (String hex : hexNumbers) {

			byte value = (byte) Integer.parseInt(hex, 16);
			buffer.put(value);
		}

		// Trims to the bytes actually written, since the capacity can exceed the token count.
		return copyOfRange(buffer.array(), 0, buffer.position());
	}

	/**
	 * convert byte array to hex string
	 * 
	 * @param array
	 *            array to convert
	 * @return hex string
	 */
	public static String toHexString(byte[] array) {
		if (array == null) {
			return null;
		}

		final StringBuffer ret = new StringBuffer();

		for (int i = 0; i < array.length; i++) {
			// Masking with 0xff stops a negative byte from sign-extending; with the zero padding
			// and single spaces, {0x0A, (byte) 0xFF} becomes "0a ff", which stringToBytes reads
			// back.
			final String s = Integer.toHexString(0xff & array[i]);

			if (s.length() == 1) {
				ret.append("0");
			}
			ret.append(s);
			if (i < array.length - 1) {
				ret.append(" ");
			}
		}

		return ret.toString();
	}	
	
	public static boolean equals(byte[] left, byte[] right, int size) {

        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        // Only the first size bytes are compared, so both arrays must hold at least that many.
        if (left.length < size || right.length < size) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (left[i] != right[i]) {
                return false;
            }
        }
        return true;
    }
    
    public static int linearSearch(byte[] array, byte value) {

        return linearSearch(array, 0, array.length, value);

    }

    public static int linearSearch(byte[] array, byte[] findPattern) {

        return linearSearch(array, 0, array.length, findPattern);

    }

    public static int linearSearch(byte[] array, int startIndex, int endIndex, byte[] findPattern) {
        checkBinarySearchBounds(startIndex, endIndex, array.length);
        // The second condition stops windows that would run past endIndex; an empty pattern
        // matches at startIndex at once.
        for (int i = startIndex; i < endIndex && i + findPattern.length <= endIndex; i++) {

            byte[] copy = copyOfRange(array, i, i + findPattern.length);

            if (Arrays.equals(copy, findPattern)) {
                return i;
            }
        }
        // Not found returns the bitwise complement of endIndex, always negative; for endIndex 10
        // the result is -11.
        return ~endIndex;
    }
    
    
	public static void saveBinary(byte[] bytedata) {
		String dumpDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A fixed name opened in append mode once it exists, so successive calls pile up in one
		// file.
		File path = new File(dumpDir + "/bxl_sdk" + ".bin");
		boolean alreadyExists = path.exists();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, alreadyExists);
			out.write(bytedata);
			out.close();
		} catch (IOException ex) {
			LogService.e(TAG, "saveBinary : ", ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

}
