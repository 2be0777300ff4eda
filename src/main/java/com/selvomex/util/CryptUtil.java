/*
 * Offers string encryption and decryption through SeedUtil, plus SHA-512 and MD5 hex digests. The
 * shared SeedUtil is built once at class load from the seed.default.path and seed.default.sid
 * Config entries. The overloads that take a path and sid build a new SeedUtil on each call. The
 * cookie forms first read the value with CookieUtil.
 */
package com.selvomex.util;

import com.lotte.member.bean.ctm.secure.SeedUtil;
import com.selvomex.conf.Config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;

public class CryptUtil {

	private static SeedUtil seedUtil = new SeedUtil(	Config.get("seed.default.path"),
														Config.get("seed.default.sid")
												);

	public static String encode(String value){
		return seedUtil.getSeedEncData(value);		
	}
	
	public static String encode(String value, String file_path, String sid){
		return new SeedUtil(file_path, sid).getSeedEncData(value);		
	}

	/**
	 * Trims the decrypted text, so leading or trailing spaces in the plaintext are lost.
	 */
	public static String decode(String value){
		return seedUtil.getSeedDecData(value).trim();
	}
	
	public static String decode(String value, String file_path, String sid){
		return new SeedUtil(file_path, sid).getSeedDecData(value).trim();
	}
	
	public static String decode(HttpServletRequest request, String cookie_name){
		return decode(CookieUtil.getValue(request, cookie_name));
	}
	
	public static String decode(HttpServletRequest request, String cookie_name, String file_path, String sid){
		String value = CookieUtil.getValue(request, cookie_name);
		return new SeedUtil(file_path, sid).getSeedDecData(value);
	}
	
	public static String sha512(String data){
		return DigestUtils.sha512Hex(data);
	}
	

	private static char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	public static String hexDigest(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		return toHex(digest(input));
	}
	
	/**
	 * Encodes as ISO-8859-1, so characters outside that set become '?' before MD5 hashing.
	 */
	private static byte[] digest(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		return digest(input.getBytes("8859_1"));
	}
	
	private static byte[] digest(byte[] input) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		return md5.digest(input);
	} 
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf after the
	 * shift drops sign extension, so byte -1 gives "ff" and 0x0A gives "0a".
	 */
	private static String toHex(byte hashs[])
	{
	    StringBuffer buf = new StringBuffer(hashs.length * 2);
	    int idx;
	    for(idx = 0; idx < hashs.length; idx++)
	        buf.append(hex[hashs[idx] >> 4 & 0xf]).append(hex[hashs[idx] & 0xf]);
	    
		return buf.toString();
	}

}
