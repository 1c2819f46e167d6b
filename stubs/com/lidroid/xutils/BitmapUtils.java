/*
 * Stand-in for xUtils 2's BitmapUtils: loads pictures off the main thread over HttpURLConnection,
 * keeps them in a memory cache and a file cache, and shows them on a view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private static final int TIMEOUT_MS = 15000;

    private final Resources resources;
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    // The picture each view is waiting for, so a slower earlier load doesn't overwrite a later one.
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        resources = context.getResources();
        cacheDir = new File(context.getCacheDir(), "bitmaps");
    }

    public void display(View view, String url) {
        display(view, url, null);
    }

    public void display(final View view, final String url, BitmapDisplayConfig config) {
        final BitmapSize maxSize = config == null ? null : config.getBitmapMaxSize();
        final Drawable failedDrawable = config == null ? null : config.getLoadFailedDrawable();
        final String key = memKey(url, maxSize);
        wanted.put(view, key);
        Bitmap cached = memCache.get(key);
        if (cached != null) {
            show(view, new BitmapDrawable(resources, cached));
            return;
        }
        if (config != null && config.getLoadingDrawable() != null) {
            show(view, config.getLoadingDrawable());
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File file = diskFile(url);
                    if (!file.exists()) {
                        download(url, file);
                    }
                    bitmap = decode(file, maxSize);
                    if (bitmap == null) {
                        file.delete();
                    } else {
                        memCache.put(key, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(wanted.get(view))) {
                            return;
                        }
                        wanted.remove(view);
                        if (result != null) {
                            show(view, new BitmapDrawable(resources, result));
                        } else if (failedDrawable != null) {
                            show(view, failedDrawable);
                        }
                    }
                });
            }
        }.start();
    }

    public Bitmap getBitmapFromMemCache(String url, BitmapDisplayConfig config) {
        return memCache.get(memKey(url, config == null ? null : config.getBitmapMaxSize()));
    }

    public File getBitmapFileFromDiskCache(String url) {
        File file = diskFile(url);
        return file.exists() ? file : null;
    }

    private static String memKey(String url, BitmapSize maxSize) {
        return maxSize == null ? url : url + "#" + maxSize.getWidth() + "x" + maxSize.getHeight();
    }

    private File diskFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            cacheDir.mkdirs();
            // Written under a temporary name first so a broken download never counts as cached.
            File temp = File.createTempFile("load", ".tmp", cacheDir);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("cannot cache " + url);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(File file, BitmapSize maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inJustDecodeBounds = false;
            int sample = 1;
            while (ceilDiv(options.outWidth, sample) > maxSize.getWidth()
                    || ceilDiv(options.outHeight, sample) > maxSize.getHeight()) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static int ceilDiv(int size, int divisor) {
        return (size + divisor - 1) / divisor;
    }

    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
