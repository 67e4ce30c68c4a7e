/*
 * Declares the send policy and log level names that the properties are matched against.
 */
package com.wbtech.ums;

/**
 * 统计：发送策略与日志级别，ums.properties的send_policy与debug_mode按名称(不分大小写)取值。
 */
public class UmsAgent {

    public enum SendPolicy {
        REALTIME
    }

    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }
}
