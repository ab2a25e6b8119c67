/*
 * Keeps the running Application in a static field so static helpers can reach it, and creates the
 * Volley request queue and the image loader lazily on first use. The image loader sends its
 * requests through that same queue.
 */
package com.rendavel.marublood.universal;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, which lets getInstance work from
        // Utills.post.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    // One queue for the whole app, so its dispatcher threads are started once
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the LruCache counts entries and keeps at most 20
                // bitmaps, keyed by URL.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
