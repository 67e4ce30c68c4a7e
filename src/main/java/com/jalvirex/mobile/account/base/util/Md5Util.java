/*
 * Builds a lowercase hex MD5 digest over key, then miyao, then the fixed ALPHABET string, each
 * turned into bytes with the platform default charset; any exception leaves the empty string. main
 * prints one sample signature and the current time in milliseconds.
 */
package com.jalvirex.mobile.account.base.util;

import java.security.MessageDigest;

public class Md5Util {

	
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";  
	  
	public static String sign(String key,String miyao) {   
		String password=key;
		byte[] passwordBuff = password.getBytes();  
		byte[] miyaoBuff = miyao.getBytes();  
	    String code      = "";  
	    try {  
	      MessageDigest md = MessageDigest.getInstance("MD5");  
	      md.update(passwordBuff);      
	      md.update(miyaoBuff);        
	      md.update(ALPHABET.getBytes()); 
	      code = toHexString(md.digest());
	    } catch (Exception e) {  
	  }     
	      return code;  
	}  
	
	private static String toHexString(byte[] digest) {    
		StringBuffer hexString = new StringBuffer();    
		for (int i = 0; i < digest.length; i++) {    
		// digest[i] & 255 turns the signed byte into 0..255, so byte -1 becomes "ff", and 10
		// becomes "a", padded to "0a"; the 16 MD5 bytes always give 32 characters.
		String shex = Integer.toHexString(digest[i] & 255);    
		if (shex.length() < 2) {    
		     hexString.append('0');    
		}    
		    hexString.append(shex);    
		}    
		 return hexString.toString();    
	} 
	
	
	public static void main(String[] args) {
		System.out.println(sign("1365430963609","YOUR_SECRET_KEY"));
		long time = System.currentTimeMillis();
		System.out.println(time);
		
	}
}
