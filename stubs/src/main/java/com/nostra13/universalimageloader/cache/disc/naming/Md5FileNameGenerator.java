/* Stand-in for Universal Image Loader 1.7's Md5FileNameGenerator (the 1.7 API is not served by a registry):
 * names a disc-cached image after the MD5 of its URL. */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

	public String generate(String imageUri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(imageUri.getBytes(Charset.forName("UTF-8")))) {
				name.append(String.format("%02x", b));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
