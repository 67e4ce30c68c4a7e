/*
 * Builds HttpClients with a 30-second connect and socket timeout. The socket factory for each
 * scheme is chosen only when it is first needed.
 */
package com.jalvirex.mobile.account.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Lookup;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * 创建带连接与读取超时的HttpClient
 */
public class HttpClientFactory {

	private static final int TIMEOUT = 30 * 1000;

	public HttpClient createHttpClient() {
		// The same timeout is used for connecting and for waiting on data.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		return HttpClientBuilder.create().setConnectionManager(new BasicHttpClientConnectionManager(new SocketFactories()))
				.setDefaultRequestConfig(config).build();
	}

	/**
	 * 按协议取套接字工厂；https的工厂用到时才创建，因为系统自带的旧版org.apache.http.conn.ssl类可能遮住本库的同名类
	 */
	private static class SocketFactories implements Lookup<ConnectionSocketFactory> {

		/**
		 * https gets the SSL factory and http the plain one. Any other scheme returns null, so no
		 * factory is registered for it.
		 */
		@Override
		public ConnectionSocketFactory lookup(String scheme) {
			if ("https".equalsIgnoreCase(scheme)) {
				return SSLConnectionSocketFactory.getSocketFactory();
			}
			return "http".equalsIgnoreCase(scheme) ? PlainConnectionSocketFactory.getSocketFactory() : null;
		}
	}
}
