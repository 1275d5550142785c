package com.jalsator.utils;

public class TimeUtil
{
    private TimeUtil() {}
    
    /**
     * Accepts "32s", "5m", "2h" (the unit forms also with a decimal part, "1,5m"), "mm:ss",
     * "hh:mm:ss" or plain seconds. Empty input gives 0. On a parse failure, the result keeps
     * whatever had been summed so far, which is 0 for the single forms.
     */
    public static int convertStringToSeconds(String input) {
        int outputSeconds = 0;

        if (input.length() < 1)
            return outputSeconds;

        try {
            input = input.replace(",", "."); // make sure commas arent an issue
            String[] portions = input.split(":");

            // look for ending characters, like 32s (32 seconds)
            String ending = input.substring(input.length() - 1, input.length());

            if (ending.equals("s")) {
                outputSeconds = (int) Double.parseDouble(input.substring(0, input.length() - 1));
            } else if (ending.equals("m")) {
                outputSeconds = (int) (Double.parseDouble(input.substring(0, input.length() - 1)) * 60);
            } else if (ending.equals("h")) {
                outputSeconds = (int) (Double.parseDouble(input.substring(0, input.length() - 1)) * 60 * 60);
            } else if (portions.length > 1) {
                // no extra characters -- input is a string of digits like "14:42:11"
                outputSeconds = Integer.parseInt(portions[portions.length - 1]) + (Integer.parseInt(portions[portions.length - 2]) * 60);

                if (portions.length == 3)
                    outputSeconds += (Integer.parseInt(portions[portions.length - 3]) * 3600);
            } else {
                // we assume the path is a string with digits, 720 maps to 12:00
                outputSeconds = Integer.parseInt(input);
            }
        } catch (Exception e) {
        }

        return outputSeconds;
    }
}
