// Stand-in for the utilities library's image loader: fetches a URL off the main thread and shows it.
package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
	public static void loadImage(Context context, final String url, int defaultRes, final ImageView view) {
		if (defaultRes != 0)
			view.setImageResource(defaultRes);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = conn.getInputStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null)
						main.post(() -> view.setImageBitmap(bitmap));
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
