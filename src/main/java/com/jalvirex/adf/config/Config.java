package com.jalvirex.adf.config;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * <p>
 * Title : Config
 * </p>
 * <p>
 * Description: 配置类,负责配置信息的获取
 * </p>
 * 
 */
@SuppressWarnings("unchecked")
public class Config
{
    private static HashMap sections = null;

    static
    {
        sections = new HashMap();
    }

    /**
     * <p>
     * Description:获取配置文件字符串
     * </p>
     * 
     * @param sectionName String
     * @param keyName String
     * @return String
     */
    public static String getString(String sectionName, String keyName)
    {
        String val = "";

        if (sections.containsKey(sectionName.toUpperCase()))
        {
            if (((HashMap) sections.get(sectionName.toUpperCase())).containsKey(keyName.toUpperCase()))
            {
                val = (String) ((HashMap) sections.get(sectionName.toUpperCase())).get(keyName
                        .toUpperCase());
            }
        }

        return val;
    }

    /**
     * <p>
     * Description:获取配置节
     * </p>
     * 
     * @param sectionName String
     * @return HashMap
     */
    public static HashMap getSection(String sectionName)
    {
        return (HashMap) sections.get(sectionName.toUpperCase());
    }

    /**
     * <p>
     * Description:从 输入流来加载
     * </p>
     * 
     * @param resourceIS InputStream
     * @return void
     */
    public static void load(InputStream resourceIS)
    {
        XmlConfigParser parser = new XmlConfigParser(resourceIS);

        parser.parse();
    }

    /**
     * <p>
     * Description:将section 写入缓存中
     * </p>
     * 
     * @param sectionName String
     * @param map HashMap
     * @return void
     */
    public static void putSection(String sectionName, HashMap map)
    {
        Config.sections.put(sectionName.toUpperCase(), map);
    }

    /**
     * <p>
     * Description:从 pull 解析对象来加载
     * </p>
     * 
     * @param parser XmlPullParser
     * @return void
     */
    public static void load(XmlPullParser parser)
    {
        XmlConfigParser xmlParser = new XmlConfigParser(parser);
        xmlParser.parse();
    }

    /**
     * <p>
     * Description:获取配置文件int
     * </p>
     * 
     * @param sectionName String
     * @param keyName String
     * @return int
     */
    public static int getInt(String sectionName, String keyName)
    {
        int val = 0;

        if (sections.containsKey(sectionName.toUpperCase()))
        {
            if (((HashMap) sections.get(sectionName.toUpperCase())).containsKey(keyName.toUpperCase()))
            {
                val = Integer.parseInt((String) ((HashMap) sections
                        .get(sectionName.toUpperCase())).get(keyName.toUpperCase()));
            }
        }
        return val;
    }

    /**
     * <p>
     * Description: 获取浮点型
     * </p>
     * 
     * @param sectionName String
     * @param keyName String
     * @return double
     */
    public static double getDouble(String sectionName, String keyName)
    {

        double val = 0;

        if (sections.containsKey(sectionName.toUpperCase()))
        {
            if (((HashMap) sections.get(sectionName.toUpperCase())).containsKey(keyName.toUpperCase()))
            {
                val = Double.parseDouble((String) ((HashMap) sections.get(sectionName
                        .toUpperCase())).get(keyName.toUpperCase()));
            }
        }

        return val;
    }

    /**
     * <p>
     * Description: 获取Boolean类型
     * </p>
     * 
     * @param sectionName String
     * @param keyName String
     * @return boolean
     */
    public static boolean getBoolean(String sectionName, String keyName)
    {
        boolean val = false;

        if (sections.containsKey(sectionName.toUpperCase()))
        {
            if (((HashMap) sections.get(sectionName.toUpperCase())).containsKey(keyName.toUpperCase()))
            {
                val = Boolean.parseBoolean((String) ((HashMap) sections.get(sectionName
                        .toUpperCase())).get(keyName.toUpperCase()));
            }
        }

        return val;
    }

}
