/*
 * Runs one blocking HTTP request with ten-second connect and read limits and returns the whole
 * body decoded as UTF-8. Each call sends the saved session cookie and stores any new one the
 * server sets, so later calls share the same server session. Because it blocks until the body is
 * read, callers need a background thread.
 */
package com.teltaria.newandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltaria.newandroid.config.AppSharedPreferencesInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class HttpHelper {

	/*
	 * pairs 为 null 时用 GET，否则 POST 表单。购物车在服务器的 session 里，
	 * 所以 session cookie 保存在 AppSharedPreferencesInfo.COOKIE 并每次带上。
	 * 返回响应内容，失败返回 null
	 */
	public static String getHttpData(Context context, String url, List<NameValuePair> pairs) {
		SharedPreferences preferences = context.getSharedPreferences(AppSharedPreferencesInfo.APP_NAME,
				Context.MODE_PRIVATE);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			String cookie = preferences.getString(AppSharedPreferencesInfo.COOKIE, null);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (pairs != null) {
				StringBuilder body = new StringBuilder();
				// Joins URL-encoded name=value pairs with '&'; a null value is sent empty, so name
				// "a b" with a null value becomes "a+b=".
				for (NameValuePair pair : pairs) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 returns null before the cookie is stored or the body is
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps only the part before the first semicolon, so "SID=x; path=/" is stored as
				// "SID=x" and sent back as is.
				preferences.edit().putString(AppSharedPreferencesInfo.COOKIE, setCookie.split(";")[0]).commit();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Collects raw bytes before decoding, so a multibyte character split across two reads
			// still decodes correctly.
			while ((n = in.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
