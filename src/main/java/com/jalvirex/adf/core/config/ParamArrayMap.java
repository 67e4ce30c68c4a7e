/*
 * Stores arrays of NameValue under case-insensitive string keys, upper-casing every key on put,
 * get and getItem, so "Items" and "ITEMS" address one entry. getItem reaches into a stored array
 * by index, while keys and toString expose the stored upper-cased keys in HashMap order.
 */
package com.jalvirex.adf.core.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 该类用于实现数组形式的属性值的存储
 * 
 * 
 */
public class ParamArrayMap
{
    private HashMap map = null;

    public ParamArrayMap()
    {
        map = new HashMap();
    }

    /**
     * 该方法用于调取指定key对应的值数组的指定下标值
     * 
     * @param key
     *            所属数组定义的key名
     * @param indexer
     *            在数组定义中所属值的索引
     * @return 指定值匹配的值，key不存在时返回NULL
     */
    public NameValue getItem(String key, int indexer)
    {
        key = key.toUpperCase();

        // A missing key gives null, but an index outside a present array throws
        // ArrayIndexOutOfBoundsException.
        return map.containsKey(key) ? ((NameValue[]) map.get(key))[indexer] : null;
    }

    /**
     * 该方法用于存储一组值
     * 
     * @param key
     *            要存储进map的key值
     * @param value
     *            要存储的值数组
     */
    public void put(String key, NameValue[] value)
    {
        // A later put under a key differing only in case replaces the earlier array.
        map.put(key.toUpperCase(), value);
    }

    /**
     * 该方法用于调取指定key对应的值数组
     * 
     * @param key
     *            声明的key字符串
     * @return 若存在key声明的值数组则输出整个数组，否则返回null
     */
    public NameValue[] get(String key)
    {
        // Returns the stored array itself, so changes to its elements are seen by later lookups.
        return (NameValue[]) map.get(key.toUpperCase());
    }

    /**
     * 该方法用获取此映射中包含的键名数组
     * @return 该Map中存在的键名数组
     */
    public String[] keys()
    {
        // Yields the upper-cased forms, e.g. put("list", ...) then keys() gives "LIST".
        String[] keyArr = new String[map.size()];
        @SuppressWarnings("rawtypes")
		Iterator keyNames = map.keySet().iterator();

        int i = 0;

        while (keyNames.hasNext())
        {
            keyArr[i] = (String) keyNames.next();
            i++;
        }

        return keyArr;
    }

    /**
     * 该方法用于清空内部维护的Map数据
     */
    public void clear()
    {
        map.clear();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(256);

        sb.append("{");

        @SuppressWarnings("rawtypes")
		Set entrySet = map.keySet();

        for (Iterator it = entrySet.iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            sb.append("\"" + key + "\":[");

            NameValue[] values = (NameValue[]) map.get(key);

            for (NameValue value : values)
            {
                // Appends each NameValue's toString, which is its name only.
                sb.append(value);
            }

            sb.append("],");
        }

        sb.append("}");

        return sb.toString();
    }
}
