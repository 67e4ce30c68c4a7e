/*
 * Wraps a HashMap of string keys to arbitrary values, and most accessors ignore keys that
 * CommonUtils.isEmptyString rejects. Adding is split in two: put only inserts new keys and replace
 * only updates existing ones, while putAll copies entries with neither check nor key filter.
 */
package com.jalvirex.adf.core;

import com.jalvirex.adf.config.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 该类为一封装类，封装了内部的Map对象，此外其内部指定了Map的类型为Java.util.HashMap.
 * 
 *
 */
@SuppressWarnings("serial")
public class ParameterMap implements Serializable
{
    @SuppressWarnings("rawtypes")
	private Map values = null;

    public ParameterMap()
    {
        // Key order in getKeys and keyIterator follows HashMap iteration, not insertion.
        values = new HashMap();
    }

    /**
     * 该方法用于清空该ParameterMap
     */
    public void clear()
    {
        values.clear();
    }

    /**
     * 该方法用于移除指定键的键值对
     * 
     * @param key
     *            要移除的键
     */
    public void remove(String key)
    {
        if (!CommonUtils.isEmptyString(key))// 当不为空时删除，否则不作操作
        {
            values.remove(key);
        }
    }

    /**
     *该方法用于添加键值对，若与存在的键冲突则取消添加
     *
     * @param key
     *            键名
     * @param value
     *            要添加的值
     */
    public void put(String key, Object value)
    {
        if (!CommonUtils.isEmptyString(key))
        {
            // Existing keys keep their value: put("a",1) then put("a",2) leaves 1; use replace to
            // change it.
            if (!values.containsKey(key))// 当不存在key值冲突时放入
            {
                values.put(key, value);
            }
        }
    }

    /**
     *该方法用于添加同类型键值对，若与存在的键冲突则覆盖
     *
     * @param map
     *            要添加的键值对
     */
    @SuppressWarnings("unchecked")
	public void putAll(Map map)
    {
        // Unlike put, this overwrites existing keys and does not filter empty keys.
        values.putAll(map);
    }

    /**
     * 该方法用于通过键获得值
     * 
     * @param key
     *            键对应的值
     * @return 返回该内部Map中指定key所对应的值，当不存在key对应值时将返回Null
     */
    public Object get(String key)
    {
        // Returns null both for a rejected key and for a key with no entry.
        return (CommonUtils.isEmptyString(key) ? null : values.get(key));
    }

    /**
     * 该方法用于对已存在的键值对进行取代操作
     * 
     * @param key
     *            键值对的键名
     * @param newValue
     *            键值对的新值
     */
    public void replace(String key, Object newValue)
    {
        if (!CommonUtils.isEmptyString(key) && values.containsKey(key))// 当存在key值覆盖key相应值
        {
            // A missing key is not added, so replace("b",5) on a map without "b" does nothing.
            values.put(key, newValue);
        }
    }

    /**
     * 该方法用于判断该ParameterMap是否有键值对
     * 
     * @return 当为空时返回true
     */
    public boolean isEmpty()
    {
        return values.isEmpty();
    }

    /**
     * 该方法用于获取一个字符串类型的值
     * 
     * @param key
     *            键对应的值
     * @return 若key为空则返回空字符串，否则返回key所对应的值
     */
    public String getString(String key)
    {
        // A rejected key yields "", but a valid key with no entry yields null; any value found is
        // cast to String.
        return ((CommonUtils.isEmptyString(key)) ? "" : (String) values.get(key));
    }

    /**
     * 该方法用于获取一个字符串数组包含了该Map下所有的key值
     * 
     * @return 该Map对象所指各个key值的数组
     */
    public String[] getKeys()
    {
        String[] keys = new String[values.size()];
        @SuppressWarnings("rawtypes")
		Iterator keyIt = values.keySet().iterator();

        // Fills the array in iterator order; its length was fixed from size() just before.
        for (int i = 0; keyIt.hasNext(); i++)
        {
            keys[i] = (String) keyIt.next();
        }

        return keys;
    }

    /**
     * 该方法用于返回内部Map的Key的迭代器
     * 
     * @return 返回一个迭代器对象，通过其访问该Map下的键
     */
    @SuppressWarnings({ "rawtypes" })
    public Iterator keyIterator()
    {
        return values.keySet().iterator();
    }

    /**
     * 该方法用于判断该ParameterMap对象下是否存在相同的key值
     * 
     * @param key
     *            要比较的key值
     * @return 当有相同的key时则返回true，否则返回false
     */
    public boolean containsKey(String key)
    {
        // Rejected keys report false without consulting the map.
        return (CommonUtils.isEmptyString(key)) ? false : values.containsKey(key);
    }

    @Override
    public String toString()
    {
        return values.toString();
    }
}
