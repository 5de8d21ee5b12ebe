/*
 * Computes MD5 as lowercase hex for a string, a stream or bytes. Errors are swallowed: a failed
 * read hashes the bytes read so far, and the stream is closed in every case.
 */
package com.synelin.amg.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

	public static String getStringMd5(String sourceString){
		// getBytes uses the platform default charset.
		return getMd5(sourceString.getBytes());
	}

	public static String getInputStreamMd5(InputStream sourceStream){
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {

			byte[] b = new byte[1024];
			for (int n; (n = sourceStream.read(b)) != -1;) {      
				out.write(b, 0, n);    
			}

		} catch (Exception e) {
		}finally{
			try{
				if(sourceStream!=null)
					sourceStream.close();
			}catch (Exception e) {
			}
		}

		return getMd5(out.toByteArray());
	}

	public static String getMd5(byte[] sourceBytes){

		StringBuilder buf = new StringBuilder();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sourceBytes);
			byte[] bytes = md5.digest();
			for (int i = 0; i < bytes.length; i++) {
				// Masking turns the signed byte into 0 to 255, and one-digit values are padded, so
				// 10 becomes "0a".
				String s = Integer.toHexString(bytes[i] & 0xFF);
				if (s.length() == 1) {
					buf.append("0");
				}
				buf.append(s);
			}
		} catch (Exception e) {
		}

		return buf.toString();
	}

}
