package com.dradanor.imagenesload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One row per URL, in array order; each row's picture is downloaded and decoded off the UI thread
 * and shown on it, unless the row has been recycled for another URL meanwhile.
 */
public class LazyAdapter extends BaseAdapter {

    private final Activity activity;
    private final String[] data;

    public LazyAdapter(Activity a, String[] d) {
        activity = a;
        data = d;
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return data[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = activity.getLayoutInflater().inflate(R.layout.item, parent, false);
        final ImageView image = (ImageView) vi.findViewById(R.id.image);
        final String url = data[position];
        // The tag records which URL this row shows now. A recycled row gets a new tag, so a late
        // download for its old URL fails the check below and is dropped.
        image.setTag(url);
        // Clears the picture of the row's previous URL so it doesn't show while the new one loads.
        image.setImageDrawable(null);
        // A new thread starts on every call, even when the row already had this URL, and nothing
        // stops it when the row is recycled.
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = download(url);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The check and the update both run on the UI thread, where setTag also
                        // runs.
                        if (bitmap != null && url.equals(image.getTag()))
                            image.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
        return vi;
    }

    // Null when the picture can't be downloaded or decoded; the row then keeps its placeholder.
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = conn.getInputStream();
                // decodeStream gives null for data that isn't a picture; a 404 makes
                // getInputStream throw, which ends as null below.
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
