/*
 * Reads a nested XML configuration with a pull parser and stores each entry twice: under an
 * upper-cased key in a per-section map, and under its key as written in ConfigRegistry's main map.
 * Element depth drives the parse. Each element at depth two opens a section map, each element at
 * depth three adds one pair to it, and closing the depth-two element hands the map to
 * Config.putSection. An XmlPullParserException or IOException is logged and ends the parse, but
 * sections already stored remain.
 */
package com.jalvirex.adf.config;

import android.util.Log;
import android.util.Xml;

import com.jalvirex.adf.core.config.ConfigRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser
{
    private XmlPullParser parser = null;

    public XmlConfigParser(InputStream stream)
    {
        parser = Xml.newPullParser();
        try
        {
            parser.setInput(stream, "utf-8");
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
    }

    public XmlConfigParser(XmlPullParser parser)
    {
        this.parser = parser;
    }

    public void parse()
    {
        try
        {
            /*
             * 这里的 parser 是需要装载xml配置文件的.
             */
            parser.next();

            // Elements are numbered by depth: root 1, section 2, entry 3. Tags nested deeper are
            // counted but ignored.
            int eventType = parser.getEventType();
            HashMap mapEntries = null;
            String strElemtNodeName = null;
            int nSpan = 0;

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        nSpan = 0;
                        break;

                    case XmlPullParser.START_TAG:
                        nSpan++;
                        if (nSpan == 2)
                        {
                            mapEntries = new HashMap();
                            // The "name" attribute names the section; without it the tag name is
                            // used, so <LOGGER> becomes "LOGGER".
                            strElemtNodeName = parser.getAttributeValue(null, "name") != null ? parser
                                    .getAttributeValue(null, "name") : parser.getName();
                        }
                        else if (nSpan == 3)
                        {
                            String key = parser.getAttributeValue(null, "name");
                            String value = parser.getAttributeValue(null, "value");

                            /*
                             * 默认的键名称是 name,没有 name 属性时按照顺序取第一、二个属性. <section name="LOGGER">
                             * <entry name="LOG_OUTPUT"
                             * value="LOG.ALL"/> <entry name="LOG_LEVEL"
                             * value="LOG.ALL"/> </section> <section name="DBPOOL">
                             * <entry
                             * key="default" value="default"/> <entry key="default"
                             * value="default"/> </section> 上面两种方式都OK
                             */
                            if ((key == null) || (key.equals("")))
                            {
                                // In this fallback the first attribute is the key and the second
                                // the value, so such entries need at least two attributes.
                                key = parser.getAttributeValue(0);
                                value = parser.getAttributeValue(1);
                            }

                            if ((key == null) || (key.equals("")))
                            {
                                // This break leaves only the switch, so an entry without a key is
                                // skipped and parsing goes on.
                                break;
                            }
                            // The upper-cased key matches Config's upper-cased lookups. The value
                            // is null when a named entry has no "value" attribute.
                            mapEntries.put(key.toUpperCase(), value);
                            ConfigRegistry.getInstance().getMainMap().put(key, value);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (nSpan == 2)
                        {
                            // A repeated section name replaces the earlier section's map.
                            Config.putSection(strElemtNodeName.toUpperCase(), mapEntries);
                            mapEntries = null;
                            strElemtNodeName = null;
                        }
                        // The depth is lowered after the check so the check sees the depth of the
                        // closing element.
                        nSpan--;
                        break;
                }

                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            Log.d("JALVIREX'LOGGER", "XmlPullParserException解析", e);
        }
        catch (IOException e)
        {
            Log.d("JALVIREX'LOGGER", "IOException", e);
        }
    }
}
