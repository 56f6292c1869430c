/*
 * Tests whether a whole string matches a regex, compiling the pattern anew on each call.
 */
package com.vellano.adtrack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 匹配regex
 */
public class RegexMatcher {
    public static boolean matches2(String tregex, String destination) {
        // 编译正则表达式
        Pattern p = Pattern.compile(tregex);
        // 创建 matcher 对象
        Matcher m = p.matcher(destination);
        // matches() requires the entire destination to match, so "a+" accepts "aaa" but rejects
        // "aab". A marker is printed to standard output in either case.
        if (m.matches()) {
            System.out.println("pp");
            return true;
        } else {
            System.out.println("npp");
            return false;
        }
    }
}
