/*
 * Creates objects and calls methods by class name through reflection. invokeMethod builds on
 * newInstance: it splits a "class.method" path, creates a new instance of the class with its
 * no-argument constructor, and calls the named public method on it. newInstanceWithArgs picks a
 * public constructor by the exact runtime classes of its arguments. The reflection exceptions each
 * method catches are passed to Logger with an empty message, and the method then returns null
 * instead of throwing.
 */
package com.jalvirex.adf.config;

import java.lang.reflect.InvocationTargetException;

import com.jalvirex.adf.logger.Logger;

/**
 * <p>
 * Title :ReflectUtil
 * </p>
 * <p>
 * Description: 反射工具类
 * </p>
 * 
 */
public final class ReflectUtil
{
    /**
     * <p>
     * Description: 通过反射新产生一个实体类对象
     * 前提是该类有无参构造函数
     * </p>
     * 
     * @param className String
     * @return Object
     */
    public static Object newInstance(String className)
    {
        Class cls = null;
        Object objInstance = null;

        try
        {
            // The class needs a public no-argument constructor; otherwise the exception is logged
            // and null is returned.
            cls = Class.forName(className);
            objInstance = cls.newInstance();
        }
        catch (InstantiationException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (ClassNotFoundException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        return objInstance;
    }

    /**
     * <p>
     * Description:通用方法调用器
     * </p>
     * 
     * @param strMethodAllPath String 类全名.方法名
     * @param objArgs Object
     * @return Object
     */
    public static Object invokeMethod(String strMethodAllPath, Object... objArgs)
    {
        Object returnObject = null;

        // The path must contain a dot: "p.Worker.run" splits at the last dot into class "p.Worker"
        // and method "run".
        int nLastIndex = strMethodAllPath.lastIndexOf(".");
        String strClassName = strMethodAllPath.substring(0, nLastIndex);
        String strMethodName = strMethodAllPath.substring(nLastIndex + 1);

        // Each call works on a fresh object, so no state carries over between calls.
        Object objTargetClass = newInstance(strClassName);

        if (objTargetClass == null)
        {
            return null;
        }

        try
        {
            // With no arguments a public zero-parameter method is called. Otherwise the method
            // must take a single Object[]; casting objArgs to Object makes invoke pass the whole
            // array as that one argument. For example, invokeMethod("p.C.m", 1, "x") calls m(new
            // Object[]{1, "x"}).
            returnObject = (objArgs == null || objArgs.length <= 0) ? objTargetClass.getClass()
                    .getMethod(strMethodName).invoke(objTargetClass) : objTargetClass.getClass()
                    .getMethod(strMethodName, Object[].class).invoke(objTargetClass, (Object) objArgs);
        }
        catch (SecurityException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (NoSuchMethodException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (IllegalArgumentException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (InvocationTargetException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }

        return returnObject;
    }

    /**
     * <p>
     * Description: 通过反射新产生一个实体类对象
     * 按参数的实际类型匹配构造函数
     * </p>
     * 
     * @param className String
     * @param paramsObj Object
     * @return Object
     */
    public static Object newInstanceWithArgs(String className, Object... paramsObj)
    {
        Class cls = null;
        Object objInstance = null;

        Class parameterTypes[] = new Class[paramsObj.length];

        for (int i = 0; i < parameterTypes.length; i++)
        {
            // Runtime classes are matched exactly, so an Integer argument does not match an int or
            // Number parameter. A null argument throws NullPointerException here, before the try
            // block.
            parameterTypes[i] = paramsObj[i].getClass();
        }

        try
        {
            cls = Class.forName(className);
            objInstance = cls.getConstructor(parameterTypes).newInstance(paramsObj);
        }
        catch (ClassNotFoundException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (SecurityException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (NoSuchMethodException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (IllegalArgumentException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (InstantiationException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        catch (InvocationTargetException e)
        {
            Logger.log(ReflectUtil.class, "", e);
        }
        return objInstance;
    }
}
