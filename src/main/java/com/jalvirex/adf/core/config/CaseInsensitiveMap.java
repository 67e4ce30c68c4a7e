package com.jalvirex.adf.core.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.jalvirex.adf.config.CommonUtils;

/**
 * 该类实现了对大小写不敏感的key匹配的Map
 * 
 * 
 */
public final class CaseInsensitiveMap
{
    public static final String ORDER_NONE    = "NONE";
    public static final String ORDER_ORDERLY = "ORDERLY";

    private HashMap  map   = null;

    public CaseInsensitiveMap()
    {
        map = new HashMap();
    }

    /**
     * 该构造器用于按照指定排序类型来构造实现了大小写不敏感的Map
     * 
     * @param orderType
     *            该Map指定的Key排序类型
     *            ORDER_NONE表示内部无序
     *            ORDER_ORDERLY表示内部按照插入顺序排序
     */
    public CaseInsensitiveMap(String orderType)
    {
        // Compared without case; any other value, including null, gives an unordered HashMap.
        if (ORDER_ORDERLY.equalsIgnoreCase(orderType))
        {
            map = new LinkedHashMap();
        }
        else
        {
            map = new HashMap();
        }
    }

    /**
     * 该方法用于获取该Map维护的键值对数量
     * 
     * @return 该Map维护的键值对数量
     */
    public int size()
    {
        return map.size();
    }

    /**
     * 该方法用于获取指定key对应的对象
     * 
     * @param key
     *            要查询的key
     * @return 返回Map内部维护的指定key对应的对象
     */
    public Object get(String key)
    {
        // Only keys stored upper-case can be found, since the argument is upper-cased here.
        return map.get(key.toUpperCase());
    }

    /**
     * 该方法区别于put的直接添加，他会将指定的Map和这个Map进行归并
     * 
     * @param other
     *            和对应Map待归并的Map
     */
    public void merge(CaseInsensitiveMap other)
    {
        // Entries are copied as stored; equal keys take other's value.
        map.putAll(other.getMap());
    }

    /**
     * 该方法用于保存一对值（字符串类型的键，对象类型的值）
     * 
     * @param key
     *            存入配置的键
     * @param value
     *            存入配置的值
     */
    public void put(String key, Object value)
    {
        map.put(key.toUpperCase(), value);
    }

    /**
     * 该方法用于添加一组值以来扩展本Map对象
     * 
     * @param values
     *            要扩展的Map对象的值域
     */
    @SuppressWarnings("unchecked")
	public void putAll(Map values)
    {
        // Keys are copied unchanged, so lower-case keys added here cannot be reached through get.
        map.putAll(values);
    }

    /**
     * 该方法用于获取一个指定的key值对应的Object类型值，并在不存在该值时返回一个默认值
     * 
     * @param key
     *            映射的键以便查询
     * @param defValue
     *            若存在key对应的值则输出该值，否则输出该默认值
     * @return 若存在key映射对应的值则输出该值，否则输出该默认值
     */
    public Object getOrDefault(String key, Object defValue)
    {
        key = key.toUpperCase();

        Object value = map.get(key);

        // Values that CommonUtils.isEmptyValue treats as empty count as missing and return
        // defValue.
        return !CommonUtils.isEmptyValue(value) ? value : defValue;
    }

    /**
     * 该方法用于获取一个指定key值的String型数据，当指定的key不存在映射时，返回空字符串
     * 
     * @param key
     *            该Map对象下的key值
     * @return 返回key所对应的字符串，若不存在该key则返回空字符串
     */
    public String getString(String key)
    {
        key = key.toUpperCase();

        // A missing or empty value gives "" rather than null.
        return !CommonUtils.isEmptyValue(map.get(key)) ? map.get(key).toString() : "";
    }

    /**
     * 该方法用于用获取该Map属性
     * 
     * @return 本类所维护的Map对象
     */
    public Map getMap()
    {
        // This is the live internal map; changes to it change this object.
        return map;
    }

    /**
     * 该方法用于获取一个整数
     * 
     * @param key
     *            要映射的键
     * @return 返回指定key对应的int类型的值
     */
    public int getInt(String key)
    {
        String value = getString(key);

        // Returns 0 for missing values and for values that CommonUtils.isHexNumber rejects.
        return CommonUtils.isHexNumber(value) ? (value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16)
                : Integer.parseInt(value)) : 0;
    }

    /**
     * 该方法用于获取该Map对象全部的key值
     * 
     * @return 返回该Map的所有key值
     */
    public Set keySet()
    {
        return map.keySet();
    }

    /**
     * 该方法用于用获取Double类型的数字
     * 
     * @param key
     *            要映射的键
     * @return 返回指定key对应的double类型的值
     */
    public double getDouble(String key)
    {
        // A missing key gives "", which makes parseDouble throw NumberFormatException.
        return Double.parseDouble(getString(key));
    }

    /**
     * 该方法用于移除指定key键名映射
     * 
     * @param key
     *            具体的key值映射
     */
    public void remove(String key)
    {
        map.remove(key.toUpperCase());
    }

    /**
     * 该方法用于判断当前Map中是否包含某个具体的key
     * 
     * @param key
     *            指定的key值
     * @return 当存在指定key时返回true否则返回false
     */
    public boolean containsKey(String key)
    {
        return map.containsKey(key.toUpperCase());
    }

    /**
     * 该方法用于清空内部Map对象
     */
    public void clear()
    {
        map.clear();
    }
}
