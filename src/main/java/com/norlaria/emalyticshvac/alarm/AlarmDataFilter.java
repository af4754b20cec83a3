package com.norlaria.emalyticshvac.alarm;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

/**
 * The AlarmDataFilter is a simple helper class to filter AlarmData by a given filter string
 */
public class AlarmDataFilter
{
    /**
     * Returns true when any entry matches; entries are separated by ';' and each has the form
     * key=regex.
     */
    public static boolean filterMatches(BFacets alarmData, String filterStr)
    {
        // No filter assigned means: No regex
        if (filterStr.length() == 0)
        {
            // An empty filter matches nothing, so callers treat every alarm as not matching.
            return false;
        }

        String[] filterList = filterStr.split(";");

        // Check every filter
        for(String filterEntry : filterList)
        {
            // e.g. sourceName=pxc:AI1
            String[] pair = filterEntry.split("=");
            
            // Entries without exactly one '=' are ignored, so a regex containing '=' cannot be
            // used.
            if(pair.length == 2)
            {
                // Parse facet/slot from alarm data e.g. sourceName
                BObject value = alarmData.get(pair[0]);
                // Missing keys and facet values that are not strings never match.
                if(value != null)
                {
                    // need rework e.g. slotPath compare
                    if(value instanceof BString)
                    {
                        String val = ((BString)value).getString();
                        
                        // The regex must match the whole value, not a part of it; a malformed
                        // regex never matches.
                        try
                        {
                            if (Pattern.matches(pair[1], val) == true)
                            {
                                return true;
                            }
                        }
                        catch (PatternSyntaxException e)
                        {
                            // Skip this entry and check the remaining ones.
                        }
                    }
                }
            }
        }
        return false;
    }
}
