/*
 * Shows a scrolling list of remote images and lets the user share the image currently shown in the
 * layout's image view. onCreate sets the layout, enables the action-bar up arrow, builds a
 * LazyAdapter from the fixed URL array and attaches it to the list, then starts a banner ad and an
 * interstitial ad request through the Mobile Ads library. compartir first shows the interstitial
 * if it has finished loading, then asks getLocalBitmapUri to write the displayed bitmap to a PNG
 * file and, when that yields a URI, opens a share chooser for it. onDestroy detaches the adapter
 * again, and the up arrow closes the activity.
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

public class MainActivity extends ActionBarActivity  {


    /**
     * Assigned in onCreate and read again in onDestroy to detach the adapter.
     */
    ListView list;
    LazyAdapter adapter;
    /**
     * Created and told to load in onCreate; displayInterstitial shows it only after that
     * asynchronous load has completed.
     */
    private InterstitialAd interstitial;


    /**
     * Passed to LazyAdapter in onCreate, so the list rows are built from this array in this order.
     */
    String[] imageUrls = {
            "http://pictures.example/imagenes/graciosa%20(48).jpg",
            "http://pictures.example/imagenes/graciosa%20(60).jpg",
            "http://pictures.example/imagenes/graciosa%20(6).jpg",
            "http://pictures.example/imagenes/graciosa%20(32).jpg",
            "http://pictures.example/imagenes/graciosa%20(11).jpg",
            "http://pictures.example/imagenes/graciosa%20(63).jpg",
            "http://pictures.example/imagenes/graciosa%20(30).jpg",
            "http://pictures.example/imagenes/graciosa%20(36).jpg",
            "http://pictures.example/imagenes/graciosa%20(37).jpg",
            "http://pictures.example/imagenes/graciosa%20(45).jpg",
            "http://pictures.example/imagenes/graciosa%20(42).jpg",
            "http://pictures.example/imagenes/graciosa%20(21).jpg",
            "http://pictures.example/imagenes/imagenes-para-portada-de-facebook-graciosas-5.jpg",
            "http://pictures.example/imagenes/im%C3%A1genes-graciosas-de-animales-4.jpg",
            "http://pictures.example/imagenes/im%C3%A1genes-graciosas-de-animales-6-600x417.jpg",
            "http://pictures.example/imagenes/imagenes-chistosas-para-descargar-al-celular-6-600x636.jpg",
            "http://pictures.example/imagenes/imagenes-con-palabras-chistosas-correr.jpg",
            "http://pictures.example/imagenes/imagenes-con-frases-graciosas-bebe.jpg",
            "http://pictures.example/imagenes/imagenes-con-frases-graciosas-durmiendo.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-con-doble-sentido-3.jpg",
            "http://pictures.example/imagenes/imagenes-para-portada-de-facebook-graciosas-2.jpg",
            "http://pictures.example/imagenes/imagenes-para-portada-de-facebook-graciosas-5-600x343.jpg",
            "http://pictures.example/imagenes/imagenes-para-portada-de-facebook-graciosas-600x318.jpg",
            "http://pictures.example/imagenes/imagenes-para-portada-de-facebook-graciosas-5-600x343.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-para-descargar-al-celular.jpg",
            "http://pictures.example/imagenes/imagenes-buenas-noches-graciosas-2-600x568.jpg",
            "http://pictures.example/imagenes/imagenes-buenas-noches-graciosas-3.jpg",
            "http://pictures.example/imagenes/imagenes-buenas-noches-graciosas.jpg",
            "http://pictures.example/imagenes/imagenes-picantes-graciosas-2-600x600.jpg",
            "http://pictures.example/imagenes/imagenes-de-amistad-graciosas-5.jpg",
            "http://pictures.example/imagenes/todo-imagenes-graciosas-para-facebook-2-600x475.jpg",
            "http://pictures.example/imagenes/todo-imagenes-graciosas-para-facebook-6-600x441.jpg",
            "http://pictures.example/imagenes/imagenes-whatsapp-graciosas-3-600x615.jpg",
            "http://pictures.example/imagenes/imagenes-whatsapp-graciosas-5.jpg",
            "http://pictures.example/imagenes/imagenes-whatsapp-graciosas.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-feliz-cumplea%C3%B1os-2-600x450.jpg",
            "http://pictures.example/imagenes/frases-comicas-cortas-examen.jpg",
            "http://pictures.example/imagenes/imagenes-groseras-graciosas-600x507.jpg",
            "http://pictures.example/imagenes/imagenes-tiernas-y-graciosas.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-wasap.jpg",
            "http://pictures.example/imagenes/imagenes-lindas-y-graciosas-2.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-com-4.jpg",
            "http://pictures.example/imagenes/imagenes-graciosas-com.jpg",
            "http://pictures.example/imagenes/cosas-graciosas-para-decir-levantarse.jpg",
            "http://pictures.example/imagenes/cosas-graciosas-para-decir-atajo.jpg",
            "http://pictures.example/imagenes/imagenes-locas-y-graciosas-2.jpg",
            "http://pictures.example/imagenes/imagenes-locas-y-graciosas-3.jpg",
            "http://pictures.example/imagenes/imagenes-locas-y-graciosas-6-600x416.jpg",
            "http://pictures.example/imagenes/descargar-imagenes-chistosas-de-animales-7.jpg",
            "http://pictures.example/imagenes/fotos-graciosas-de-amor-diferentes.jpg",
            "http://pictures.example/imagenes/imagenes-chistosas-con-frases-libre.jpg",
            "http://pictures.example/imagenes/imagenes-chistosas-con-frases-flojera.jpg"

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or the list and ad views
        // would not be found.
        setContentView(R.layout.activity_main);






        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Shows the up arrow; taps on it arrive in onOptionsItemSelected as android.R.id.home,
        // where they close the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        list=(ListView)findViewById(R.id.listView1);
        // The adapter gets this activity as its context and the URL array as its data.
        adapter=new LazyAdapter(this, imageUrls);
        list.setAdapter(adapter);
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is built with default settings and loads asynchronously, so onCreate
        // does not wait for it.
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(MainActivity.this);
        // The ad unit id has to be set before loadAd is called on the interstitial.
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // Loaded once here; until the result arrives isLoaded stays false and displayInterstitial
        // shows nothing.
        interstitial.loadAd(interstitialRequest);



    }





    @Override
    public void onDestroy()
    {
        // Detaching the adapter drops the list's reference to it before super.onDestroy tears the
        // activity down.
        list.setAdapter(null);
        super.onDestroy();
    }
    public void displayInterstitial() {
        // The check keeps a tap that comes before the load completes from calling show on an
        // unready ad; the share then goes ahead without an ad.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }



    /**
     * Share handler; the single View parameter is the signature the platform requires for a layout
     * onClick method. Sharing happens only when getLocalBitmapUri returns a URI, otherwise the tap
     * ends after the ad check.
     */
    public void compartir(View view) {
        displayInterstitial();
        // Looks up the view with id image in this activity's content view, so the share uses
        // whatever bitmap it holds at the moment of the tap.
        ImageView ivImage = (ImageView) findViewById(R.id.image);
        // Get access to the URI for the bitmap
        Uri bmpUri = getLocalBitmapUri(ivImage);
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // EXTRA_STREAM carries the file URI of the PNG just written, and the image type lets
            // image-accepting apps appear in the chooser.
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
        // A missing drawable also fails this instanceof test, so an empty image view yields null
        // just as a non-bitmap drawable does.
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        // The file name carries the current time in milliseconds, so each share writes a new file
        // such as share_image_<millis>.png instead of overwriting the previous one.
        try {
            // Use methods on Context to access package-specific directories on external storage.
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // For PNG the quality value 90 is ignored because the format is lossless, so the file
            // holds the full bitmap.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The URI is built only after the stream is closed, so a non-null result points to a
            // completely written file.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            // On a write failure the trace is printed and bmpUri stays null, which makes compartir
            // skip the chooser.
            e.printStackTrace();
        }
        return bmpUri;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean defaultRetValue = false;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate: finish closes this activity and true marks the
            // event as handled.
            case android.R.id.home:
                finish();
                defaultRetValue = true;
                break;
            default:
                // Every other item goes to the superclass, whose answer is returned unchanged.
                defaultRetValue = super.onOptionsItemSelected(item);
                break;
        }
        return defaultRetValue;
    }




}
