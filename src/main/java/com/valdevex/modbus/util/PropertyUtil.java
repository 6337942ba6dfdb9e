/*
 * Loads a GBK-encoded properties file and reads keys from the result.
 */
package com.valdevex.modbus.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertyUtil {

	public synchronized static Properties loadProps(String filepath) throws Exception{
		Properties props = new Properties();
		InputStream in = null;
		try{
			in = new FileInputStream(filepath);
			// Non-ASCII keys and values must be saved as GBK to decode correctly.
			props.load(new InputStreamReader(in,"GBK"));
		}catch(Exception e){
			throw e;
		}finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				// A failed close is only printed, and the loaded properties are still returned.
				System.out.println(filepath+"文件流关闭出现异常");
			}
		}
		
		return props;
	}
	
	public static String getProperty(Properties props,String key){
		if(props == null ){
			return "";
		}
		
		// A missing key returns null here, not the empty string returned for null props.
		return props.getProperty(key);
	}
}
