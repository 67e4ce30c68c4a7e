/*
 * POSTs the parameters as a UTF-8 form body to the given URL and parses the whole reply text as a
 * JSON result set. Any failure is logged and returns null.
 */
package com.jalvirex.adf.net.request;

import com.jalvirex.adf.core.ParameterMap;
import com.jalvirex.adf.core.ResultSet;
import com.jalvirex.adf.logger.Logger;
import com.jalvirex.adf.result.JsonResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向业务服务器发送请求：参数以表单形式POST，应答按JSON结果集解析。
 */
public class ServiceRequest
{
    /**
     * @param url 业务服务器地址
     * @param params 请求参数，可以为null
     * @param waitSec 等待应答的秒数
     * @return 应答结果集，失败时为null
     */
    public ResultSet send(String url, ParameterMap params, int waitSec)
    {
        try
        {
            StringBuilder body = new StringBuilder();
            if (params != null)
            {
                for (String key : params.getKeys())
                {
                    // Keys and values are URL-encoded and joined with '&' after the first pair,
                    // giving for example a=1&b=2. With null or empty params the body is empty.
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.getString(key), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The wait is given in seconds and applies to both connect and read, so 30 becomes
            // 30000 ms. A value of 0 means no timeout.
            connection.setConnectTimeout(waitSec * 1000);
            connection.setReadTimeout(waitSec * 1000);
            // Enabling output makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1. The reply is then decoded as UTF-8 before parsing.
            for (int n; (n = in.read(buffer)) > 0;)
            {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new JsonResult(reply.toString("UTF-8"));
        }
        catch (Exception e)
        {
            // Failures in encoding, connecting, a non-2xx reply from getInputStream and JSON
            // parsing all end up here.
            Logger.log(ServiceRequest.class, "请求业务服务器出错:" + url, e);
            return null;
        }
    }
}
