package com.dramevik.circle.utils;

import java.util.regex.Pattern;

/**
 * 数字校验
 *
 */
public class DigitUtils {

	 /** 
	  * 方法一：使用正则表达式来判断字符串是否全部由
	  * 阿拉伯数字组成(即判断是否全是数字) 
	  * 
	  * @param value 
	  * 待检查的字符串 
	  * @return 是否全数字 
	 */ 
	 public static boolean isDigitsByRegex(String value){
         boolean flag = false;
         // The * quantifier also matches an empty string, so "" returns true.
         Pattern p = Pattern.compile("[0-9]*");
         boolean b = p.matcher(value).matches();
         if(b){
             flag = true;
         }
		 return flag;
	 } 
	 
	 /** 
	 * 方法二： 使用Character 类的 "public static boolean isDigit(char ch)" 来检查各个字符是否
	 * 为阿拉伯数字，之后再检查是否全部都是数字 
	 * 
	 * @param value 
	 * 待检查的字符串 
	 * @return 是否全数字 
	 */ 
	public static boolean isAllDigits(String value){
		int size = value.length(); 
		// Scans from the end. Empty input skips the loop and returns true. Character.isDigit also
		// accepts non-ASCII digits, such as full-width ones.
		while( --size >= 0 ){
			if( Character.isDigit( value.charAt(size) ) == false ){ 
				return false; 
			}
		}

		return true; 
	} 
	 
	 /** 
	 * 方法三： 判断各字符的Ascll码是否在0~9之间 
	 * 
	 * @param value 
	 * 待检查的字符串 
	 * @return 是否全数字 
	 */ 
	public static boolean isAllDigitsAscii(String value){
		int size = value.length(); 
		// Only ASCII '0' to '9' pass here, unlike isAllDigits. Empty input also returns true.
		while( --size >= 0 ){
			char ch = value.charAt(size); 
			if( ch < '0' || ch > '9' ){ 
				return false; 
			}
		}

		return true; 
	} 
	  
}
