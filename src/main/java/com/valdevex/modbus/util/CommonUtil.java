package com.valdevex.modbus.util;

import java.util.concurrent.TimeUnit;

public class CommonUtil {

	public static void sleep(int timeout){
		try {
			// An interrupt ends the wait early and stays set for the caller.
			TimeUnit.MILLISECONDS.sleep(timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
	
	public static boolean isNotEmpty(String arg){
		return !isEmpty(arg);
	}
	
	public static boolean isEmpty(String arg){
		if(arg == null || arg.isEmpty()){
			return true;
		}
		
		return false;
	}
	

	/**
	 * 
	* <p>Description: 两侧填充空格使内容居中，差1位时只在尾部补一个空格</p>
	* @param value
	* @param length  目标字符数（按char个数计算）
	* @param buf
	 */
	public static void  unicodeAppend(String value,int length,StringBuffer buf){
		
		char[] chars = value.toCharArray();
		// Values already at or over length are appended unchanged, never truncated.
		if(chars.length < length){
			
			//计算缺少的字符位数
			int offset = (length-chars.length);

			//为1时，直接拼接空格
			if(offset == 1){
				value = value + " ";
			}
			else if(offset > 1){
				// Leading side gets offset/2 spaces, trailing the rest: "ab" at length 7 gets 2
				// before, 3 after.
				int MAX_HELF_OFFSET = offset/2;
				//头部填充MAX_HELF_OFFSET个空格
				for(int i=0;i<MAX_HELF_OFFSET;i++){
					value = " " + value;
				}
				
				//尾部填充其余空格
				for(int i=MAX_HELF_OFFSET;i<offset;i++){
					value = value + " ";
				}
			}
		}		
		buf.append(value);
	}
		
}
