/*
 * Formats longs for display: abbreviation with k or m suffixes, comma grouping, and zero padding.
 */
package com.jalsator.utils;

public class NumberFormatUtil
{
	public static String abbreviate(long number)
	{
		if (number > 999999)
		{
			float simplified = (float) number / 1000000;
			// Whole values print plainly and others with one decimal and a leading plus: 2000000
			// gives 2m, and 1500000 gives +1.5m.
			String output = (Math.round(simplified) != simplified) ? String.format("+%.1f", simplified) : ("" + Math.round(simplified));
			return output + "m";
		}
		
		if (number > 999)
		{
			float simplified = (float) number / 1000;
			String output = (Math.round(simplified) != simplified) ? String.format("+%.1f", simplified) : ("" + Math.round(simplified));
			return output + "k";
		}
		
		return number + "";
	}
	
	public static String addCommas(long number)
	{
		String str = null;
		
		if (number > 0) 
		{
			str = number + "";
			// Inserts a comma before each group of three digits counted from the right, so 1234567
			// becomes 1,234,567; zero and negative numbers return 0.
			return str.replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
		}

		return "0";
	}
	
	public static String prefixWithZeros(int number, int places)
	{
		String output = number + "";
		
		int ctToAdd = places - output.length();
		
		if (ctToAdd > 0) {
			
			for (int i = 0; i < ctToAdd; i ++) {
				output = "0" + output;
			}
			
		}
		
		return output;
	}
}
