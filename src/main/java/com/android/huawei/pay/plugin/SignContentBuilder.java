/*
 * Builds the string that is RSA-signed or verified. Keys are sorted in natural String order, the
 * 'sign' key is left out, and non-null values are joined as key=value pairs with '&'.
 */
package com.android.huawei.pay.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 构造签名内容 */
public final class SignContentBuilder
{

    /**
     * 构造签名内容
     * 
     * @param params Map
     * @return String
     */
    public static String buildSignContent(Map<String, String> params)
    {
        StringBuffer substitutionSign = new StringBuffer();

        List<String> keys = new ArrayList<String>(params.keySet());

        // Natural order is case-sensitive, so uppercase letters sort before lowercase ones, e.g.
        // 'Z' before 'a'.
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++)
        {
            String key = keys.get(i);

            // no sign
            if ("sign".equals(key))
            {
                continue;
            }

            String value = params.get(key);

            if (value != null)
            {
                // The separator depends on whether anything has been written yet, so skipped
                // entries leave no stray '&'; e.g. {b=2, a=1, sign=x, c=null} gives 'a=1&b=2'.
                String firstValue = substitutionSign.length() == 0? "" : "&";
                String substitutionContent = firstValue + key + "=" + value;
                substitutionSign.append(substitutionContent);
            }
        }

        return substitutionSign.toString();
    }
}
