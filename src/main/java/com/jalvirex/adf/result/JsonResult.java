package com.jalvirex.adf.result;

import com.jalvirex.adf.core.ResultSet;
import com.jalvirex.adf.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用于解析json结果的结果集,支持{"errorNo":"0","errorInfo":"","results":[{"":""}]}或{"errorNo":"0","errorInfo":""}
 */


public class JsonResult implements ResultSet
{
    /**
     * Null when the JSON has no "results" array; getCount() then reports 0.
     */
    private JSONArray rows         = null;
    private int       position     = -1;
    /**
     * Stays -1, with errorInfo null, when the content cannot be parsed or lacks "errorNo".
     */
    private int       errorNo      = -1;
    private String    errorInfo;

    /**
     * 该构造器将json格式的字符串转换为JsonResult
     *
     * @param content json字符串
     */
    public JsonResult(String content)
    {
        try
        {
            JSONObject basic = new JSONObject(content);

            // errorNo is read before errorInfo, so a missing "errorInfo" still leaves errorNo set.
            errorNo = basic.getInt("errorNo");
            errorInfo = basic.getString("errorInfo");

            if (basic.has("results"))
            {
                // A "results" value that is not an array leaves rows null rather than failing.
                rows = basic.optJSONArray("results");
            }
        }
        catch (JSONException e)
        {
            Logger.log(getClass(), "results无法解析为数组", e);
        }
    }

    /**
     * 该方法用于获取相应的行
     *
     * @param position 要获取的行的下标
     * @return 相应的行json对象
     */
    private JSONObject getRow(int position)
    {
        JSONObject row = null;

        // A negative position, a position without a row or an absent result list yields an
        // empty row, so every getter returns its default.
        if (position >= 0 && rows != null)
        {
            try
            {
                row = rows.getJSONObject(position);
            }
            catch (JSONException e)
            {
                Logger.log(getClass(), "该下标对应的值不存在", e);
                row = new JSONObject();
            }
        }
        else
        {
            row = new JSONObject();
        }

        return row;
    }

    @Override
    public String getString(String fieldName)
    {
        // Returns null when the field is absent.
        return getRow(position).optString(fieldName, null);
    }

    @Override
    public Map getRowMap(int position)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject rowTmp = getRow(position);

        for (Iterator<String> it = rowTmp.keys(); it.hasNext(); )//map转换
        {
            String key = it.next();

            map.put(key, rowTmp.opt(key));
        }

        return map;
    }

    @Override
    public boolean next()
    {
        boolean isInRows = false;

        // Advances first and checks afterwards.
        position++;

        if (position < getCount())
        {
            isInRows = true;
        }
        else
        {
            // Past the last row the cursor parks at -1, before the first row, so getters return
            // their defaults until the next call of next().
            position = -1;
            isInRows = false;
        }

        return isInRows;
    }

    @Override
    public int getCount()
    {
        return (rows == null) ? 0 : rows.length();
    }

    @Override
    public Integer getInt(String fieldName)
    {
        // -1 is returned for an absent or non-numeric field.
        return getRow(position).optInt(fieldName, -1);
    }

    @Override
    public Double getDouble(String fieldName)
    {
        // -1.0 is returned for an absent or non-numeric field.
        return getRow(position).optDouble(fieldName, -1d);
    }

    @Override
    @Deprecated
    public Iterator iterator()
    {
        return null;
    }

    @Override
    public String getErrorInfo()
    {
        return errorInfo;
    }

    @Override
    public boolean getBoolean(String fieldName)
    {
        // false is returned for an absent or non-boolean field.
        return getRow(position).optBoolean(fieldName, false);
    }

    @Override
    public int getErrorNo()
    {
        return errorNo;
    }

    @Override
    public Object getObject(String fieldName)
    {
        return getRow(position).opt(fieldName);
    }

    @Override
    public void reset()
    {
        position = -1;
    }
}
