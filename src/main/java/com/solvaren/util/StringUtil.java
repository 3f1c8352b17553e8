package com.solvaren.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Class that contains some conversion methods which let do not clutter main classs.
 */
public class StringUtil {
    
    /**
     * Returns a value of ArrayList as one comma-separated string.
     * @return Comma-separated string.
     */
    public static String toCommaSeparatedString(ArrayList list) 
    {
        String oneLongString = "";
        String separator = ",";

        for (int j=1; j<=list.size(); j++) 
        {
            String item = (String)list.get(j-1);

            oneLongString = oneLongString + item + separator;
        }
        // Removes the separator left after the last item.
        if (oneLongString.length() > 0)
            oneLongString = oneLongString.substring(0, oneLongString.length()-1);

        return oneLongString;        
    }
    
    /**
     * Splits a string by a given separator and returns the found elements as an ArrayList.
     * @param oneLongString String to split.
     * @param separator Separator between elements.
     * @return ArrayList with the elements, or null if the string is null or blank.
     */
    public static ArrayList toArrayList(String oneLongString, char separator)
    {
        if (oneLongString != null && !oneLongString.trim().equals("")) 
        {
            // Quoting makes characters such as '.' or '|' match literally. Trailing empty elements
            // are dropped: "a,,b,," gives [a, "", b].
            String[] elements = oneLongString.split(Pattern.quote(String.valueOf(separator)));
            ArrayList elementsArrayList = new ArrayList();
            
            for (int i=0; i < elements.length; i++) 
            {
                elementsArrayList.add(elements[i]);
            }
            return elementsArrayList;
        }
        return null;
    }

}
