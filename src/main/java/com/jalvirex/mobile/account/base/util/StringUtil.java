/*
 * Treats null, blank or whitespace-only strings, and the word "null" in any case with surrounding
 * spaces, as empty.
 */
package com.jalvirex.mobile.account.base.util;

public class StringUtil
{

	public static final boolean isEmptyOrNull(String theString)
	{
		if (theString == null)
		{
			return true;
		} 

	    if (theString.trim().equals(""))
		{
			return true;
		}
		else if (theString.toLowerCase().trim().equals("null"))
		{
			return true;
		}
		
		return false;
	}
}
