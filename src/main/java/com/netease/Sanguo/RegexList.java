package com.netease.Sanguo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexList {

    private HashMap<Integer, Pattern> maskWordPatterns = new HashMap<Integer, Pattern>();

    private static RegexList instance;

    /**
     * Lazy singleton with no locking, so it relies on being called from one thread.
     */
    public static RegexList getInstance()
    {
        if (instance == null) {
            instance = new RegexList();
        }
        return instance;
    }

    boolean AddRegex(int rule_id, String rule_regex)
    {
        // An invalid regex throws PatternSyntaxException here, so this never returns false; the
        // same id replaces the earlier pattern.
        Pattern p = Pattern.compile(rule_regex);
        maskWordPatterns.put(rule_id, p);
        return true;
    }

    void DelRegex(int rule_id)
    {
        maskWordPatterns.remove(rule_id);
    }

    /**
     * True if any pattern matches anywhere in the text; an empty map always gives false.
     */
    boolean IsStrContainRegex(String src_text)
    {
        Set<Map.Entry<Integer, Pattern>> set = maskWordPatterns.entrySet();
        Map.Entry<Integer, Pattern> mapentry;
        Pattern p;
        Iterator<Map.Entry<Integer, Pattern>> iterator = set.iterator();
        while (iterator.hasNext())
        {
            mapentry = iterator.next();
            p = mapentry.getValue();
            Matcher m = p.matcher(src_text);
            if (m.find()) {
                return true;
            }
        }
        return false;
    }
}
