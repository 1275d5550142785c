/*
 * Static string helpers for capitalizing words, shortening with an ellipsis, and joining or
 * splitting.
 */
package com.jalsator.utils;

import java.util.ArrayList;

public class StringUtil 
{
    private StringUtil() {}
    
    public static String capitalizeFirstLetterOfWords(String input) {
        String output = "";
        String[] strs = input.split("\\s");
        for (int i = 0, l = strs.length; i < l; i++) {
            String curStr = strs[i];
            // Words are split on single whitespace characters and rejoined with single spaces, so
            // "hello world" becomes "Hello World".
            output += Character.toUpperCase(curStr.charAt(0)) + curStr.substring(1, curStr.length());
            if (i + 1 < l) output += " ";
        }
        return output;
    }

    public static String ellipsize(String input, int maxLen){
		String output = input;

		if (input.length() > maxLen) {
			output = input.substring(0, maxLen);
			// Cuts back to the last space within maxLen, or keeps all maxLen characters if there
			// is none. "the quick brown" with 12 becomes "the quick...", and the ellipsis may run
			// past maxLen.
			output = output.substring(0, output.lastIndexOf(" ") == -1 ? output.length() : output.lastIndexOf(" ")) + "...";
		}

		return output;
	}
    
    public static String join(String[] strings, String separator) {
        int size = strings.length;
        // An empty array gives an empty string; otherwise the separator goes only between
        // elements.
        if (size == 0)
            return "";
        StringBuilder out = new StringBuilder();
        out.append(strings[0]);
        for (int i = 1; i < size; ++i) {
            out.append(separator).append(strings[i]);
        }
        return out.toString();
    }
    
    
    public static String join(ArrayList<String> strings, String separator) {
        int size = strings.size();
        if (size == 0)
            return "";
        StringBuilder out = new StringBuilder();
        out.append(strings.get(0));
        for (int i = 1; i < size; ++i) {
            out.append(separator).append(strings.get(i));
        }
        return out.toString();
    }

	public static ArrayList<String> split(String input, String regExp) {
		// String.split drops trailing empty strings, and regExp is treated as a regular
		// expression, not as a literal.
		String[] array = input.split(regExp);

		ArrayList<String> output = new ArrayList<String>();

		for (String str : array) {
			output.add(str);
		}

		return output;
	}
}
