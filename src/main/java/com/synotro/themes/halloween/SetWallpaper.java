/*
 * Lets the user browse three bundled wallpapers and set one as the device wallpaper. A Gallery
 * backed by ImageAdapter shows thumbnails. Tapping a thumbnail reloads the WebView background with
 * that image and recomputes the sideways scroll offset from the image's scaled width. The gallery
 * and the apply button stay hidden behind the logo layout until two seconds after the logo
 * fragment begins its fill. Applying sets the wallpaper from the resource at the selected gallery
 * position, shows a toast, shows the interstitial if it is loaded, and finishes the activity.
 */
package com.synotro.themes.halloween;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.synotro.themes.halloween.util.AnimatedLogoFragment;

import java.io.IOException;

public class SetWallpaper extends FragmentActivity {

    private Animation mAnimation;

    /**
     * Resource ids and file names match by index: pics[i] and images[i] must name the same
     * wallpaper. The adapter's item count comes from pics.
     */
    Integer[] pics = {
            R.drawable.wallpaper1,
            R.drawable.wallpaper2,
            R.drawable.wallpaper3,
    };

    String[] images={"wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg"};
    int h;
    int w;
    private static Context context;
    private InterstitialAd interstitial1;
    private boolean show = false;
    /**
     * Each call replaces interstitial1 with a fresh ad object, and its load completes
     * asynchronously.
     */
    public void loadads() {

        interstitial1 = new InterstitialAd(this);
        interstitial1.setAdUnitId(getString(R.string.adsint));

        AdRequest adRequest01 = new AdRequest.Builder().build();

        interstitial1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(int errorcode) {

            }

        });

        interstitial1.loadAd(adRequest01);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        // Called without a connection check, so interstitial1 is never null when the apply handler
        // calls isLoaded.
        loadads();
        setContentView(R.layout.set_wall_layout);

        final RelativeLayout rl = findViewById(R.id.logo_relative_layout);
        final View bgprot = findViewById(R.id.bgprotection);
        final Gallery ga = findViewById(R.id.Gallery01);
        ga.setAdapter(new ImageAdapter(this));

        // get the height and width of the first wallpaper
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), pics[0]);
        int h = bMap.getHeight();
        int w = bMap.getWidth();

        // scale the wallpaper width to the screen height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        // Height-fit scale of the first wallpaper, used for the initial scroll offset. The same
        // arithmetic is repeated on each gallery tap.
        float factor = (float) height / h;
        final float width = w * factor;

        final WebView myWebView = findViewById(R.id.background1);
        myWebView.setFocusable(false);
        myWebView.setFocusableInTouchMode(false);
        String imgData = "<html> <head> <style type=\"text/css\">body { margin:0; position: absolute;}  </style>  </head> <body><div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="+images[0]
                +" align=\"middle\" height=\"100%\"></div></body></html>";
        // The drawable base URL lets the bare file name resolve to the packaged image.
        myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData, "text/html", "utf-8", null);
        myWebView.setHorizontalScrollBarEnabled(true);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        myWebView.requestFocusFromTouch();
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                Handler lHandler = new Handler();
                lHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Half a second after load, scrolls right by a quarter of the scaled
                        // width; the cast to int happens before the division by 4.
                        myWebView.scrollBy((int) width/4,0);
                    }
                }, 500);
            }

        });

        final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.animator.fade_in);

        final Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.animator.fade_out);

        final View apply_wall = findViewById(R.id.apply_wallpaper);
        // Starts invisible; the fill callback fades it in only to half opacity.
        apply_wall.setAlpha(0);

        Typeface type = Typeface.createFromAsset(getAssets(), "NanumBrushScript-Regular.ttf");
        ((TextView) apply_wall).setTypeface(type);

        ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Recomputes the scaled width for the tapped image so the scroll set up below uses
                // it.
                Bitmap bMap = BitmapFactory.decodeResource(getResources(), pics[position]);
                int h = bMap.getHeight();
                int w = bMap.getWidth();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int height = dm.heightPixels;

                float factor = (float) height / h;
                final float width = w * factor;

                // A new client replaces the previous one, so the delayed scroll after this load
                // uses this image's width instead of the first wallpaper's.
                myWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url){
                        super.onPageFinished(view, url);
                        Handler lHandler = new Handler();
                        lHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myWebView.scrollBy((int) width/4,0);
                            }
                        }, 500);
                    }

                });
                myWebView.startAnimation(animationFadeOut);

                // Takes the file name at the tapped position, which relies on images matching pics
                // by index.
                String imgData = "<html> <head> <style type=\"text/css\">body { margin:0; position: absolute;}  </style>  </head> <body><div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="+images[position]
                        +" align=\"middle\" height=\"100%\"></div></body></html>";
                myWebView.setAlpha(0);
                myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData, "text/html", "utf-8", null);
                myWebView.setAlpha(1);
                myWebView.startAnimation(animationFadeIn);

            }
        });

        // start animation
        final AnimatedLogoFragment logoFragment = (AnimatedLogoFragment)
                getFragmentManager().findFragmentById(R.id.animated_logo_fragment);
        logoFragment.reset();
        logoFragment.setOnFillStartedCallback(new Runnable() {
            @Override
            public void run() {

                // Waits two more seconds after the fill begins, then hides the logo layout and the
                // protection overlay and shows the gallery.
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rl.setVisibility(View.GONE);
                        ga.setVisibility(View.VISIBLE);
                        apply_wall.animate().alpha(0.5f).setDuration(1000);
                        bgprot.setVisibility(View.GONE);

                    }

                }, 2000);

            }
        });

        // start the logo animation after a short delay
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoFragment.start();
            }
        }, 500);

        findViewById(R.id.apply_wallpaper).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                WallpaperManager wm=(WallpaperManager) getSystemService(WALLPAPER_SERVICE);

                try {
                    // Uses the gallery's selected position as the index into pics. setResource can
                    // throw IOException; the exception is only printed and the activity stays
                    // open.
                    if (pics[ga.getSelectedItemPosition()]!=null){
                        wm.setResource(pics[ga.getSelectedItemPosition()]);

                        // Either way the toast shows and the activity finishes; when an ad is
                        // already loaded, it is shown before finishing.
                        if(interstitial1.isLoaded()) {

                            Toast.makeText(getBaseContext(),
                                    R.string.wallpMSG, Toast.LENGTH_LONG)
                                    .show();
                            interstitial1.show();
                            finish();

                        }else {
                            Toast.makeText(getBaseContext(),
                                    R.string.wallpMSG, Toast.LENGTH_LONG)
                                    .show();
                            finish();

                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });

    }
    public boolean checkForInternetConnection() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    public class ImageAdapter extends BaseAdapter
    {
        int GalleryItemBackground;
        private Context ctx;

        /**
         * Reads the item background from the first attribute of the Gallery1 styleable, with 1 as
         * the default when it is unset. The TypedArray is recycled once the value is read.
         */
        public ImageAdapter(Context c) {
            ctx = c;
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            GalleryItemBackground = ta.getResourceId(0, 1);
            ta.recycle();
        }

        public int getCount() {
            return pics.length;
        }

        /**
         * Returns the position itself, boxed, because callers here index pics directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new 300x200-pixel thumbnail on each call. FIT_XY stretches the image to fill
         * that box whatever its aspect ratio.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(ctx);
            iv.setImageResource(pics[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams(300, 200));
            iv.setBackgroundResource(GalleryItemBackground);
            return iv;
        }
    }
}
