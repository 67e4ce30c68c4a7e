/*
 * Cursor-style result contract: next advances a row cursor that the field getters read, reset
 * rewinds it, getRowMap reads by index, and the error fields describe the response.
 */
package com.jalvirex.adf.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * 通用结果集接口
 * 
 */
public interface ResultSet extends Serializable
{
    String getString(String fieldName);

    Map getRowMap(int position);

    boolean next();

    int getCount();

    Integer getInt(String fieldName);

    Double getDouble(String fieldName);

    Iterator iterator();

    String getErrorInfo();

    boolean getBoolean(String fieldName);

    int getErrorNo();

    Object getObject(String fieldName);

    void reset();
}
