/*
 * Reads a whole file and returns its bytes as Base64 text through Base64Encoder, or an empty
 * string when the file does not exist; fileExists only wraps File.exists.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	public static String readFileBase64(String filePath) throws IOException{
        File file        = new File(filePath);
        String base64Str = "";
        if(!file.exists()){
        	return base64Str;
        }
        FileInputStream fis = new FileInputStream(file);
        // The array is sized from File.length() cast to int, so the file must fit in one int-sized
        // array.
        byte[] data         = new byte[(int)file.length()];
        fis.read(data);
        fis.close();
        Base64Encoder encoder = new Base64Encoder();
        base64Str             = encoder.encode(data);
        
        
        
		return base64Str;
    }
    
    public static boolean fileExists(String path){
    	File f = new File(path);
        return f.exists();
    }
}
