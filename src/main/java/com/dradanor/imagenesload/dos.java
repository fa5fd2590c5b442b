/*
 * Shows a second scrolling list of remote images, built from its own URL array on the was layout,
 * and lets the user share the image currently in the layout's image view. onCreate wires the array
 * into a LazyAdapter on listView2 and starts banner and interstitial ad requests through the
 * Mobile Ads library. A share tap shows the interstitial if it is ready, writes the displayed
 * bitmap to a PNG in the app's external pictures directory and offers it through a share chooser.
 * The up arrow closes the activity and onDestroy detaches the adapter.
 */
package com.dradanor.imagenesload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class dos extends ActionBarActivity {



    ListView list;
    LazyAdapter adapter;
    private InterstitialAd interstitial;


    /**
     * Passed to LazyAdapter in onCreate, so the list rows are built from this array in this order.
     */
    String[] imageUrls = {
            "http://www.desdebellaterra.com/debuenrollo/wp-content/uploads/2015/11/11392951_649463901855309_3603747698930414916_n.jpg",
            "http://www.comobromear.com/wp-content/uploads/2015/06/11392975_647189582082741_1652287450156205012_n.jpg",
            "https://pbs.twimg.com/media/B8ULcy4CMAA2tSa.jpg",
            "http://www.comobromear.com/wp-content/uploads/2015/05/10390986_645662915568741_5956439333686575197_n.jpg",
            "http://chistesyhumor.net/wp-content/uploads/2014/04/Conversacion-Whatsapp.jpg",
            "http://www.comobromear.com/wp-content/uploads/2015/06/11401116_651062455028787_753173067971359943_n.jpg",
            "http://www.laguiadelvaron.com/wp-content/uploads/2015/12/obseso.jpg",
            "http://k46.kn3.net/9/9/A/C/4/8/BAB.jpg",
            "http://i57.tinypic.com/121vblc.jpg",
            "http://www.comobromear.com/wp-content/uploads/2015/06/11377286_649092088559157_2266101913860372278_n.jpg",
            "http://pictures.example/imagenes/2015/04/1747-e1430148652701.jpg",
            "http://pictures.example/imagenes/Las-10-conversaciones-m%C3%A1s-divertidas-de-Whatsapp.png",
            "http://pictures.example/imagenes/Conversaciones-por-WhatsApp-con-tu-novia.jpg",
            "http://pictures.example/imagenes/whatsapp-ex-03.jpg",
            "http://pictures.example/imagenes/11713787_661686203966412_3484808335467481678_o.jpg",
            "http://pictures.example/imagenes/tumblr_nqn5x6d21X1uw3n55o2_1280.jpg",
            "http://pictures.example/imagenes/x4_63.png.pagespeed.ic_.t9c-frejls.jpg",
            "http://pictures.example/imagenes/ob_1966d6_tumblr-nottyzsrku1s111v0o1-540-1.jpg",
            "http://pictures.example/imagenes/tumblr_nftua2f2iP1tmw9l3o1_1280.jpg",
            "http://pictures.example/imagenes/emoticonos.jpg",
            "http://pictures.example/imagenes/whatsapp.jpg"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity uses the was layout, so the ids looked up below must exist in that layout.
        setContentView(R.layout.was);



        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The list id here is listView2, the id this layout provides.
        list=(ListView)findViewById(R.id.listView2);
        adapter=new LazyAdapter(this, imageUrls);
        list.setAdapter(adapter);
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The interstitial is bound to this activity, gets its ad unit id before loading, and is
        // requested once; until that load completes displayInterstitial shows nothing.
        interstitial = new InterstitialAd(dos.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialRequest);


    }





    @Override
    public void onDestroy()
    {
        // Detaching the adapter drops the list's reference to it before super.onDestroy runs.
        list.setAdapter(null);
        super.onDestroy();
    }
    public void displayInterstitial() {
        // Guards against showing an interstitial whose asynchronous load has not finished; the
        // share still proceeds in that case.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }



    /**
     * Share handler with the View parameter required for a layout onClick method; the chooser
     * opens only when getLocalBitmapUri returns a URI.
     */
    public void compartir(View view) {
        displayInterstitial();
        ImageView ivImage = (ImageView) findViewById(R.id.image);
        // Get access to the URI for the bitmap
        Uri bmpUri = getLocalBitmapUri(ivImage);
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // Launch sharing dialog for image
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // A null drawable fails this test too, so an empty image view or a non-bitmap drawable
        // both make the method return null.
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        // Each call writes a new file named with the current millisecond time, so earlier shared
        // files are not overwritten.
        try {
            // Use methods on Context to access package-specific directories on external storage.
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // The quality argument has no effect for lossless PNG output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            // A failed write leaves bmpUri null, so compartir does not open the chooser.
            e.printStackTrace();
        }
        return bmpUri;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean defaultRetValue = false;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity, and returning true marks the
            // item as handled.
            case android.R.id.home:
                finish();
                defaultRetValue = true;
                break;
            default:
                defaultRetValue = super.onOptionsItemSelected(item);
                break;
        }
        return defaultRetValue;
    }

}
