// Stand-in for VolleyPlus's HttpHeaderParser: the charset of a reply's Content-Type.
package com.android.volley.toolbox;

import java.util.Map;

/**
 * Unlike Volley, this matches the charset key in any letter case.
 */
public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String type = headers.get("Content-Type");
        if (type != null)
            for (String p : type.split(";")) {
                String[] kv = p.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equalsIgnoreCase("charset")) return kv[1].trim();
            }
        return defaultCharset;
    }
}
