/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.PluginResult: a status and a message, kept
 * as the JSON text that is handed to the page. The status numbers are the enum's ordinals, as in Cordova.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult
{
    public enum Status
    {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status)
    {
        this.status = status;
        this.message = "null";
    }

    public PluginResult(Status status, String message)
    {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message)
    {
        this.status = status;
        this.message = message.toString();
    }

    public int getStatus()
    {
        return status.ordinal();
    }

    public String getMessage()
    {
        return message;
    }
}
