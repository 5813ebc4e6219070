/*
 * Runs the launch screen. On first start it stores a reminder flag in private preferences and
 * schedules a one-shot alarm broadcast. If a network is up it requests an interstitial ad. It
 * shows a wallpaper in a WebView that scrolls sideways once the page loads. Three text buttons
 * start invisible and fade in when the logo fragment begins its fill; the fragment is started half
 * a second after setup. Each button works the same way: offline it opens its target at once,
 * online it shows a loaded interstitial and opens the target from the ad's close callback, which
 * also requests a fresh ad.
 */
package com.synotro.themes.halloween;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.synotro.themes.halloween.rate.NotificationReceiver;
import com.synotro.themes.halloween.util.AnimatedLogoFragment;

public class MainActivityWall extends FragmentActivity {

    /**
     * Delay in milliseconds before the reminder alarm fires, counted from when it is scheduled:
     * 30000 ms is 30 seconds.
     */
    private static final int NOTE_RATE = 30000;
    /**
     * Each loadads call replaces this field. It stays null when onCreate found no connection, so
     * the click handlers check it for null.
     */
    private InterstitialAd interstitial1;
    /**
     * Shared by all three buttons. It is true from the moment an interstitial is shown until its
     * close callback runs, and tells a handler to wait for the ad to close instead of opening its
     * target at once.
     */
    private boolean show = false;

    /**
     * Builds a new interstitial with the ad unit id from string resources and requests an ad.
     * Loading is asynchronous, so isLoaded stays false until the request completes. The empty
     * listener set here is later replaced by the click handlers' close listeners.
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

    /**
     * File name placed in the page's img tag. It resolves against the drawable base URL passed to
     * loadDataWithBaseURL.
     */
    String[] images={"wallpaper1.jpg"};

    /**
     * Package name used to build the store details link for the rate button.
     */
    public static final String APP_NAME = "com.synotro.themes.halloween";


    /**
     * True only when an active network exists and reports itself both available and connected.
     * With no active network, the null check short-circuits to false.
     */
    public boolean checkForInternetConnection() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    private SharedPreferences mPref;

    /**
     * Writes the reminder flag first so onCreate does not schedule again on later launches. The
     * alarm is one-shot and wakes the device at the current wall-clock time plus NOTE_RATE.
     * FLAG_UPDATE_CURRENT with a fixed request code reuses one pending broadcast instead of adding
     * new ones.
     */
    private void startNotifyService() {

        SharedPreferences.Editor e = mPref.edit();
        e.putBoolean("reminder", true);
        e.commit();
        Intent intent = new Intent(this, NotificationReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 192837,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + NOTE_RATE, sender);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before startNotifyService runs, because that method edits it.
        mPref = getSharedPreferences("Template", Context.MODE_PRIVATE);

        // Only a missing or false flag schedules the reminder, so it happens once per fresh
        // preferences file.
        if(!mPref.getBoolean("reminder", false)){

            Log.d("reminder", String.valueOf(mPref.getBoolean("reminder", false)));
            startNotifyService();

        }

        // Without a connection no ad is requested and interstitial1 stays null.
        if (checkForInternetConnection()){
            loadads();
        }

        setContentView(R.layout.loading_layout_wall);

        Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.animator.fade_in);

        // get the height and width of the wallpaper
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper1);
        int h = bMap.getHeight();
        int w = bMap.getWidth();

        // scale the wallpaper width to the screen height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        // Scale that fits the bitmap's height to the screen height; the width scales by the same
        // amount. Example: a bitmap 1920 wide and 1080 tall on a 1920-pixel-tall screen gives
        // factor 1.7778 and width about 3413.3.
        float factor = (float) height / h;
        final float width = w * factor;

        WebView myWebView = findViewById(R.id.background);
        myWebView.setFocusable(false);
        myWebView.setFocusableInTouchMode(false);
        // The image takes the full page height, which matches the width computed above, and the
        // body has no margin.
        String imgData = "<html> <head> <style type=\"text/css\">body { margin:0; position: absolute;}  </style>  </head> <body><div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="+images[0]
                +" align=\"middle\" height=\"100%\"></div></body></html>";
        // The drawable base URL lets the bare file name in the img tag load the packaged image.
        myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData, "text/html", "utf-8", null);
        myWebView.setHorizontalScrollBarEnabled(true);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        myWebView.requestFocusFromTouch();
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        // Half a second after the page finishes, scrolls right by a quarter of the scaled width.
        // The cast applies before the division, so width 3413.3 becomes 3413, and 3413/4 gives 853
        // pixels.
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
        // Fades the background in while the page loads.
        myWebView.startAnimation(animationFadeIn);

        // The three buttons start fully transparent and are faded in by the logo fragment's fill
        // callback below.
        final View set_wall = findViewById(R.id.set_wall);
        set_wall.setAlpha(0);
        final View more_apps = findViewById(R.id.more_apps);
        more_apps.setAlpha(0);
        final View rate = findViewById(R.id.rate);
        rate.setAlpha(0);

        // Loads a bundled font from assets. The casts below assume each of the three views is a
        // TextView.
        Typeface type = Typeface.createFromAsset(getAssets(), "NanumBrushScript-Regular.ttf");
        ((TextView) set_wall).setTypeface(type);
        ((TextView) rate).setTypeface(type);
        ((TextView) more_apps).setTypeface(type);

        final AnimatedLogoFragment logoFragment = (AnimatedLogoFragment)
                getFragmentManager().findFragmentById(R.id.animated_logo_fragment);
        // The fragment is reset and given its fill callback here, and is only started 500 ms later
        // through the main-thread handler.
        logoFragment.reset();
        logoFragment.setOnFillStartedCallback(new Runnable() {
            @Override
            public void run() {

                // Each button fades to full opacity over one second.
                set_wall.animate().alpha(1).setDuration(1000);
                more_apps.animate().alpha(1).setDuration(1000);
                rate.animate().alpha(1).setDuration(1000);

            }
        });

        // start the logo animation after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoFragment.start();
            }
        }, 500);

        // Opens a store search for the publisher's apps, passing through the interstitial when one
        // is loaded.
        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Offline, the store opens directly and the handler returns, skipping the ad
                    // logic.
                    if (checkForInternetConnection()){

                        // Online but with no ad loaded, show stays false and the else branch below
                        // opens the store immediately.
                        if (interstitial1 != null && interstitial1.isLoaded()) {

                            interstitial1.show();
                            show = true;
                        }

                    }else {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));
                        return;
                    }

                    if (show) {

                        // Sets the listener after show() has been called. When the ad is
                        // dismissed, it requests a new ad, opens the store and clears the flag.
                        interstitial1.setAdListener(new AdListener() {

                            public void onAdClosed() {

                                loadads();

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));
                                show = false;

                            }
                        });

                    }else {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));
                    }

                } catch (android.content.ActivityNotFoundException anfe) {

                    // If starting the activity throws ActivityNotFoundException, the same sequence
                    // runs once more. A failure there is caught and ignored, so the tap then has
                    // no visible effect.
                    try {

                        if (checkForInternetConnection()) {

                            if (interstitial1 != null && interstitial1.isLoaded()) {

                                interstitial1.show();
                                show = true;
                            }

                        } else {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));
                        }

                        if (show) {

                            interstitial1.setAdListener(new AdListener() {

                                public void onAdClosed() {

                                    loadads();
                                    show = false;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));
                                }
                            });

                        } else {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("market://search?q=pub:Sample Publisher")));

                        }

                    } catch (android.content.ActivityNotFoundException anf) {}
                }
            }
        });


        // Same pattern as the more-apps button, with the wallpaper picker activity as the target.
        findViewById(R.id.set_wall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (checkForInternetConnection()){

                        if (interstitial1 != null && interstitial1.isLoaded()) {

                            interstitial1.show();
                            show = true;
                        }

                    }else {

                        startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));
                        return;
                    }

                    if (show) {

                        // On close: request a fresh ad, clear the flag, then open the wallpaper
                        // picker.
                        interstitial1.setAdListener(new AdListener() {

                            public void onAdClosed() {

                                loadads();
                                show = false;
                                startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));

                            }
                        });

                    }else {

                        startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));
                    }

                } catch (android.content.ActivityNotFoundException anfe) {


                    try {

                        if (checkForInternetConnection()) {

                            if (interstitial1 != null && interstitial1.isLoaded()) {


                                interstitial1.show();
                                show = true;
                            }

                        } else {

                            startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));
                        }

                        if (show) {
                            interstitial1.setAdListener(new AdListener() {

                                public void onAdClosed() {

                                    loadads();
                                    show = false;
                                    startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));

                                }
                            });

                        } else {

                            startActivity(new Intent(MainActivityWall.this, SetWallpaper.class));

                        }

                    } catch (android.content.ActivityNotFoundException anf) {
                        }
                }
            }});

        // Same pattern again, with the store details page built from APP_NAME as the target.
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (checkForInternetConnection()) {

                        if (interstitial1 != null && interstitial1.isLoaded()) {


                            interstitial1.show();
                            show = true;
                        }

                    }else {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
                        return;
                    }

                    if (show) {

                        interstitial1.setAdListener(new AdListener() {

                            public void onAdClosed() {

                                loadads();
                                show = false;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));

                            }
                        });

                    } else {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));

                    }

                } catch (android.content.ActivityNotFoundException anfe) {

                    try {

                        if (checkForInternetConnection()) {

                            if (interstitial1 != null && interstitial1.isLoaded())  {

                                interstitial1.show();
                                show = true;
                            }

                        } else {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
                        }

                        if (show)  {

                            interstitial1.setAdListener(new AdListener() {

                                public void onAdClosed() {

                                    loadads();
                                    show = false;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));

                                }
                            });

                        } else {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));

                        }

                    } catch (android.content.ActivityNotFoundException anf) {
                    }
                }

            }});

    }


    /**
     * Returns true without adding any items, so the menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
