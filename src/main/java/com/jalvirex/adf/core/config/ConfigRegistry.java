/*
 * Eagerly created singleton holding the parsed configuration in three stores: a ParamArrayMap for
 * NameValue arrays, an unordered case-insensitive main map, and a case-insensitive map that keeps
 * insertion order. The getters hand out these live objects, so the code that fills them and the
 * code that reads them share the same data.
 */
package com.jalvirex.adf.core.config;

/**
 * 该类用于承载解析的配置信息
 * 
 * 
 */
public final class ConfigRegistry
{
    private static ConfigRegistry instance    = null;
    private ParamArrayMap         arrayMap    = null;
    private CaseInsensitiveMap    mainMap     = null;
    private CaseInsensitiveMap    orderedMap  = null;

    static
    {
        instance = new ConfigRegistry();
    }

    private ConfigRegistry()
    {
        arrayMap = new ParamArrayMap();
        mainMap = new CaseInsensitiveMap();
        orderedMap = new CaseInsensitiveMap(CaseInsensitiveMap.ORDER_ORDERLY);
    }

    public static ConfigRegistry getInstance()
    {
        return instance;
    }

    /**
     * 该方法用于获取以数组形式存储的属性值
     * 
     * @return 返回以数组形式存储的属性值构成的map
     */
    public ParamArrayMap getArrayMap()
    {
        return arrayMap;
    }

    /**
     * 该方法用获取按插入顺序存储的一组属性值
     * 
     * @return 返回按插入顺序存储的一组属性值构成的map
     */
    public CaseInsensitiveMap getOrderedMap()
    {
        return orderedMap;
    }

    /**
     * 该方法用于获取主属性映射
     * 
     * @return 返回主属性映射
     */
    public CaseInsensitiveMap getMainMap()
    {
        return mainMap;
    }
}
