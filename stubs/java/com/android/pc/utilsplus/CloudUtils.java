// Stand-in for the utilsplus HTTP client: sends the request off the main thread (cookies kept in one store) and
// calls the handler's @InjectHttpOk method with the reply, or its @InjectHttpErr method when it does not get through.
package com.android.pc.utilsplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CloudUtils {

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	public static String getServerHost(String ip, String port) {
		return "http://" + ip + ":" + port;
	}

	public static void sendGetRequest(String url, boolean showLoading, Context context, JsonResultHandler handler) {
		send(url, null, handler);
	}

	public static void sendPostRequest(String url, JSONObject body, boolean showLoading, Context context,
			JsonResultHandler handler) {
		send(url, body == null ? "" : body.toString(), handler);
	}

	private static void send(final String url, final String body, final JsonResultHandler handler) {
		new Thread() {
			public void run() {
				JSONObject reply = null;
				boolean ok = false;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(5000);
					con.setReadTimeout(10000);
					if (body != null) {
						con.setDoOutput(true);
						con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = con.getOutputStream();
						out.write(body.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
					InputStream in = ok ? con.getInputStream() : con.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							bytes.write(buf, 0, n);
						}
						in.close();
						reply = new JSONObject(bytes.toString("UTF-8"));
					}
				} catch (Exception e) {
					ok = false;
				}
				final ResponseEntity entity = new ResponseEntity(reply);
				final Class<? extends Annotation> kind = ok ? InjectHttpOk.class : InjectHttpErr.class;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						call(handler, kind, entity);
					}
				});
			}
		}.start();
	}

	private static void call(JsonResultHandler handler, Class<? extends Annotation> kind, ResponseEntity entity) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(kind)) {
					try {
						m.setAccessible(true);
						m.invoke(handler, entity);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
					return;
				}
			}
		}
	}
}
