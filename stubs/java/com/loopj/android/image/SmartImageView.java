/*
 * Replacement for the smart-image-view library, which no registry here serves: an ImageView whose
 * setImageUrl downloads the image on a background thread and shows it once it has arrived.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.d("SmartImageView", "no image from " + url + ": " + e);
				}
			}
		}.start();
	}
}
