/*
 * Invokes a named service with parameters, returning a ResultSet or reporting to an ActionHandler.
 */
package com.jalvirex.adf.core;

public interface ServiceRegistry
{
    public ResultSet invoke(String servicename, ParameterMap params,int waitsec);

    public void invokeWithCallback(String servicename, ParameterMap params, int waitSec, ActionHandler handler);
}
