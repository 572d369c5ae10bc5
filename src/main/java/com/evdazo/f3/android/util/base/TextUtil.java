package com.evdazo.f3.android.util.base;

/**
 * 文本格式工具类
 */
public abstract class TextUtil
{

    /**
     * 拆分价格，如 "128.50"："Integer" 得 "128"，"Point" 得 ".50"
     * 
     * @param price 含小数点的价格
     * @param part "Integer" 或 "Point"
     */
    public static String formatPrice(String price, String part)
    {
        int index = price.indexOf(".");
        if ("Integer".equals(part))
        {
            return price.substring(0, index);
        }
        return price.substring(index);
    }
}
