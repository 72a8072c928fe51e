/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, taking the key and IV
 * from UTF-8 string seeds. encrypt and decrypt both call crypt, which copies the seeds into the
 * key and IV field buffers, re-initialises the one shared Cipher for the requested direction, and
 * either Base64-encodes the ciphertext on the way out or Base64-decodes the input on the way in.
 */
package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	Cipher cipher;

	/**
	 * Kept across calls, so a seed shorter than 32 bytes leaves the remaining bytes as an earlier
	 * call set them; the 32-byte length makes this an AES-256 key.
	 */
	byte[] key = new byte[32];
	/**
	 * Sized to the 16-byte AES block that CBC requires; when ivSeed is null the buffer is used as
	 * it stands.
	 */
	byte[] iv = new byte[16];

	public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	}

	// Seeds are copied into the fixed-size key and IV buffers, truncated when too long.
	private String crypt(String data, String keySeed, CipherMode cipherMode, String ivSeed) throws
			UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

		// A 40-byte seed gives len 32, so only its first 32 bytes become the key.
		int len = keySeed.getBytes("UTF-8").length;
		if (keySeed.getBytes("UTF-8").length > key.length)
			len = key.length;

		if (ivSeed != null) {
			int ivlen = ivSeed.getBytes("UTF-8").length;
			if (ivSeed.getBytes("UTF-8").length > iv.length)
				ivlen = iv.length;
			System.arraycopy(ivSeed.getBytes("UTF-8"), 0, iv, 0, ivlen);
		}

		System.arraycopy(keySeed.getBytes("UTF-8"), 0, key, 0, len);

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		String resultText="";

		if (cipherMode.equals(CipherMode.ENCRYPT)) {
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
			resultText =  Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);

		}
		if (cipherMode.equals(CipherMode.DECRYPT)) {
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

			// Here the input bytes and the returned plaintext go through the platform default
			// charset, not UTF-8.
			byte[] encryptedData = Base64.decode(data.getBytes(), Base64.DEFAULT);
			byte[] cleardata = cipher.doFinal(encryptedData);
			resultText = new String(cleardata);

		}
		return resultText;
	}

	public String decrypt(String data, String keySeed, String ivSeed) throws InvalidKeyException,
			UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		return crypt(data, keySeed, CipherMode.DECRYPT,ivSeed);
	}

	public String encrypt(String data, String keySeed, String ivSeed) throws InvalidKeyException,
			UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		return crypt(data, keySeed, CipherMode.ENCRYPT,ivSeed);
	}

	private enum CipherMode {
		ENCRYPT, DECRYPT
	};
	
}
