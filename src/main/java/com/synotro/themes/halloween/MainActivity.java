/*
 * Runs the theme's main screen: a consent dialog while the first-run flag is set, a one-time
 * reminder alarm, an interstitial ad loaded when online, a scrolled background image, and three
 * buttons that fade in when the logo fragment starts filling. Every button follows the same
 * pattern. Offline, it acts at once. Online with a loaded ad, it shows the ad and moves the action
 * into onAdClosed, which also reloads an ad. Otherwise, it acts at once. The shared show flag
 * carries the "ad shown" result from the check to the branch that defers the action. Applying the
 * theme broadcasts a request to the launcher and opens it, or opens Install if the launcher is
 * missing.
 */
package com.synotro.themes.halloween;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MainActivity extends FragmentActivity {

	String[] images = {"background_ins.jpg"};
	/**
	 * Set true only right after interstitial1.show() in a click handler, and set back to false
	 * only inside onAdClosed.
	 */
	private boolean show = false;
	/**
	 * Action of the broadcast that asks the launcher to apply the theme named in the "pkgname"
	 * extra.
	 */
	public static final String ACTION_MYTHEME = "com.gau.go.launcherex.MyThemes.mythemeaction"; 
	// Theme package name
	public static String DEFAULT_THEME_PACKAGE_3_NEWER = "com.synotro.themes.halloween";
	/**
	 * Package id used to build this app's store details URI for the rate button.
	 */
	public static final String APP_NAME = "com.synotro.themes.halloween"; 
	/**
	 * Null until loadads runs, which happens in onCreate only when online and again after each ad
	 * is closed.
	 */
	private InterstitialAd interstitial1;
	/**
	 * The "Template" preferences file, which holds only the "reminder" flag that stops the alarm
	 * being scheduled twice.
	 */
	private SharedPreferences mPref;
	/**
	 * Delay in milliseconds before the reminder alarm fires: 30000 is 30 seconds after scheduling.
	 */
	private static final int NOTE_RATE = 30000;
	/**
	 * Holds the consent dialog from the most recent onStart, and stays null if it was never shown.
	 */
	private AlertDialog dialog;
	@Override
	public void onStop() {
		super.onStop();
		// onStart shows the consent again, so the one still open is closed rather than stacked.
		if (dialog != null) dialog.dismiss();
	}
	/**
	 * The dialog appears on every start while isFirstRun is true; only OK clears the flag, so
	 * after Learn More or dismissing, it appears again on the next start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		 final SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
	        if( settings.getBoolean("isFirstRun",true)) {
	            AlertDialog.Builder builder;
	            builder = new AlertDialog.Builder(MainActivity.this)
	                    .setIcon(android.R.drawable.stat_notify_error)
	                    .setTitle("Cookies Consent")
	                    .setMessage("    We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. \n \n    We also share such identifiers and other information from your device with our social media, advertising and analytics partners. \n    In order to use this App your consent is required.")
	                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            // commit writes synchronously, so the flag is on disk before the
	                            // dialog closes.
	                            settings.edit().putBoolean("isFirstRun", false).commit();
	                        }

	                    })
	                    .setNeutralButton("Learn More", new DialogInterface.OnClickListener() {
	  
	                        public void onClick(DialogInterface dialog, int which) {
	                        	Intent marketIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://www.examplestudio.example/#!privacypolicy/c1t44")); 
	                        	startActivity(marketIntent);
	                        }
	                    });
	            dialog = builder.create();
	            // The button is only available once the dialog is shown, which is why the icon is
	            // set in the show listener and not on the builder.
	            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
	                @Override
	                public void onShow(DialogInterface dialogInterface) {
	                    ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE)
	                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yes, 0, 0, 0);
	                }
	            });

	            dialog.show();
	        }
	}
	/**
	 * Each call builds a new InterstitialAd that replaces the previous one, with an empty
	 * listener; click handlers later swap in a listener that has onAdClosed.
	 */
	public void loadads(){
		
		 interstitial1 = new InterstitialAd(this);
	     interstitial1.setAdUnitId(getString(R.string.adsint));
	     
		 AdRequest adRequest01 = new AdRequest.Builder().build();
	     interstitial1.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                
	            }
	 
	            @Override
	            public void onAdFailedToLoad(int errorCode ) {
	                
	            }
	 
	        });
	        interstitial1.loadAd(adRequest01);
	}
	/**
	 * True only when there is an active network that is both available and connected.
	 */
	public boolean checkForInternetConnection() {
	    ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return conMgr.getActiveNetworkInfo() != null &&
	            conMgr.getActiveNetworkInfo().isAvailable() &&
	            conMgr.getActiveNetworkInfo().isConnected();
	}
	/**
	 * The flag is stored before scheduling, so onCreate schedules the alarm only once per
	 * preferences file. The fixed request code and FLAG_UPDATE_CURRENT mean a repeated call
	 * replaces the same pending broadcast; RTC_WAKEUP fires it NOTE_RATE ms from now, even if the
	 * device is asleep.
	 */
	private void startNotifyService()
	{
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean("reminder", true);
		e.commit();
		
		Intent intent = new Intent(this, NotificationReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(
				this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NOTE_RATE, sender);
	} 
	/**
	 * createPackageContext throws NameNotFoundException for a package that is not installed; any
	 * other outcome counts as installed.
	 */
	public boolean isPackageInstalled(String packagename)
	{
		boolean found = true;
	
		try {
			createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
	
		return found;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPref = getSharedPreferences("Template", Context.MODE_PRIVATE);
		if(!mPref.getBoolean("reminder", false))
        {
			Log.d("reminder", String.valueOf(mPref.getBoolean("reminder", false)));     
        	startNotifyService();
        }
		// Only loadads depends on the connection; all layout setup below runs in both cases. A
		// click made online after an offline start finds interstitial1 null, so no ad is shown.
		if (checkForInternetConnection()) // if you using a network connection or wifi connection
               loadads(); 
			setContentView(R.layout.loading_layout);
			
			Animation animationFadeIn = AnimationUtils.loadAnimation(MainActivity.this, R.animator.fade_in);
			Bitmap bMap = BitmapFactory.decodeResource(getResources(),R.drawable.background_ins);
			// Same scaling as in Install: factor maps bitmap height to screen height, and width is
			// the scaled image width that sets the scroll distance.
			int h = bMap.getHeight();
			final int w = bMap.getWidth();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float height = dm.heightPixels; // height of screen in pixels
			final float factor = height / h;
			final float width = factor * w;
			final WebView myWebView = findViewById(R.id.background);
			myWebView.setFocusable(false);		
			myWebView.setFocusableInTouchMode(false);
			String imgData = "<html> <head> <style type=\"text/css\">"
					+ "body { margin:0; position: absolute;}  </style>"
					+ " </head> <body>"
					+ "<div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="
					+ images[0]
					+ " align=\"middle\" height=\"100%\"></div></body></html>";
			myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData,
					"text/html", "utf-8", null);// Loading Resource Background
			myWebView.setHorizontalScrollBarEnabled(true);
			myWebView.setBackgroundColor(Color.TRANSPARENT);
			myWebView.requestFocusFromTouch();
			myWebView.getSettings().setJavaScriptEnabled(true); // Support Javascript
			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);				
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
								       
						    	// The int cast applies before the division, so a width of 3000
						    	// scrolls 900 px and a width under 100 scrolls 0.
						    	myWebView.scrollBy((int) width / 100 * 30, 0);
							    
						    	
							
						}
					}, 500);

				}
			});
			myWebView.startAnimation(animationFadeIn);
			final View apply_theme =  findViewById(R.id.apply_theme);
			// All three buttons start invisible and are faded in together by the logo fragment's
			// fill callback.
			apply_theme.setAlpha(0);
			final View more_apps =  findViewById(R.id.more_apps);
			more_apps.setAlpha(0);
			final View rate =  findViewById(R.id.rate);
			rate.setAlpha(0);
			Typeface type = Typeface.createFromAsset(getAssets(),"NanumBrushScript-Regular.ttf"); 
			((TextView) apply_theme).setTypeface(type);
			((TextView) rate).setTypeface(type);
			((TextView) more_apps).setTypeface(type);
			// Found through the framework fragment manager; it is reset and given its callback
			// before start runs 500 ms later, so the callback is in place when filling starts.
			final AnimatedLogoFragment logoFragment = (AnimatedLogoFragment) getFragmentManager().findFragmentById(R.id.animated_logo_fragment);
			logoFragment.reset();
			logoFragment.setOnFillStartedCallback(new Runnable() {
				@Override
				public void run() {
					apply_theme.animate().alpha(1).setDuration(1000);
					more_apps.animate().alpha(1).setDuration(1000);
					rate.animate().alpha(1).setDuration(1000);
				}
			});
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					logoFragment.start();
				}
			}, 500);
			// Opens the store search for the publisher's apps, after an ad when one is ready.
			findViewById(R.id.more_apps).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if (checkForInternetConnection()) { // if you using a network connection or wifi connection
					        
						  // The ad is shown only when the network is up and an ad has finished
						  // loading. Otherwise show stays false and the store opens at once.
						  if (interstitial1 != null && interstitial1.isLoaded()) {
							   
						        interstitial1.show();
						        show = true;
							  }
					    } else {
					    		startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
					    		return;
					     }
						// show is read after the branch above: if true, the store launch moves
						// into onAdClosed; if false, no ad is showing and the store opens at once.
						if(show){
							// Replaces the listener set by loadads. On close, loadads prepares a
							// new ad for the next click, and show is cleared so later clicks act
							// at once until another ad is shown.
							interstitial1.setAdListener(new AdListener() {
							    @Override
							    public void onAdClosed() {
							    	loadads();
							    	startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
							    	    show = false;
							    }
							});
						}else {
							startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
						}
						
					} catch (ActivityNotFoundException e) {
						try {
							if (checkForInternetConnection()) { // if you using a network connection or wifi connection
						        
								  if (interstitial1 != null && interstitial1.isLoaded()) {
									   
								        interstitial1.show();
								        show = true;
									  }
							    } else {
							    		startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
							     }
								if(show){
									interstitial1.setAdListener(new AdListener() {
									    @Override
									    public void onAdClosed() {
									    	loadads();
									    	show = false;
									    	startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
									    }
									});
								}else {
									startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
								}
						} catch (ActivityNotFoundException ex) {

						}
					}
				}
				
			});	
			
			// Applies the theme: offline, it acts immediately and returns; online, it may wait for
			// the ad to close first.
			findViewById(R.id.apply_theme).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					try {
						if (checkForInternetConnection()) { // if you using a network connection or wifi connection
					        
						  if (interstitial1 != null && interstitial1.isLoaded()) {
							   
						        interstitial1.show();
						        show = true;
							  }
					    } else {
					    	if (isPackageInstalled("com.gau.go.launcherex")) { 
						     		// Type 1 and this app's package name tell the launcher which
						     		// theme to apply; the launcher is then opened and this
						     		// activity is finished.
						     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
						     		themeIntent.putExtra("type", 1); 
						     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
						     		sendBroadcast(themeIntent); 
						     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
						     		try
						     		{
						     			startActivity(intent); 
						     			finish();
						     		}
						     		catch(ActivityNotFoundException e){};
					     		
					     	} else { 
					     		// The launcher is not installed, so the Install screen offers to
					     		// download it.
					     		startActivity(new Intent(MainActivity.this, Install.class)); 
					     	} 
					     	return;
					     }
						if(show){
							// On close, a new ad is loaded, show is cleared, and then the same
							// apply-or-install branch runs.
							interstitial1.setAdListener(new AdListener() {
							    @Override
							    public void onAdClosed() {
							    	loadads();
							    	show = false;
							    	
							    	if (isPackageInstalled("com.gau.go.launcherex")) { 
									     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
									     		themeIntent.putExtra("type", 1); 
									     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
									     		sendBroadcast(themeIntent); 
									     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
									     		try
									     		{
									     			startActivity(intent); 
									     			finish();
									     		}
									     		catch(ActivityNotFoundException e){};
								     		
								     	} else { 
								     		startActivity(new Intent(MainActivity.this, Install.class)); 
								     	} 
							    }
							});
						}else {
							// No ad is showing, so the apply-or-install branch runs at once.
							if (isPackageInstalled("com.gau.go.launcherex")) { 
					     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
					     		themeIntent.putExtra("type", 1); 
					     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
					     		sendBroadcast(themeIntent); 
					     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
					     		try
					     		{
					     			startActivity(intent); 
					     			finish();
					     		}
					     		catch(ActivityNotFoundException e){};
				     		
				     	} else { 
				     		startActivity(new Intent(MainActivity.this, Install.class)); 
				     	} 
						}
						
					} catch (ActivityNotFoundException e) {
						// The same sequence runs again, and an exception from this attempt is
						// ignored.
						try {
							if (checkForInternetConnection()) { // if you using a network connection or wifi connection
						        
								  if (interstitial1 != null && interstitial1.isLoaded()) {
									   
								        interstitial1.show();
								        show = true;
									  }
							    } else {
							    	if (isPackageInstalled("com.gau.go.launcherex")) { 
							     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
							     		themeIntent.putExtra("type", 1); 
							     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
							     		sendBroadcast(themeIntent); 
							     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
							     		try
							     		{
							     			startActivity(intent); 
							     			finish();
							     		}
							     		catch(ActivityNotFoundException e1){};
						     		
						     	} else { 
						     		startActivity(new Intent(MainActivity.this, Install.class)); 
						     	} 
								}
							    
								if(show){
									interstitial1.setAdListener(new AdListener() {
									    @Override
									    public void onAdClosed() {
									    	loadads();
									    	show = false;
									    	if (isPackageInstalled("com.gau.go.launcherex")) { 
											     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
											     		themeIntent.putExtra("type", 1); 
											     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
											     		sendBroadcast(themeIntent); 
											     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
											     		try
											     		{
											     			startActivity(intent); 
											     			finish();
											     		}
											     		catch(ActivityNotFoundException e){};
										     		
										     	} else { 
										     		startActivity(new Intent(MainActivity.this, Install.class)); 
										     	} 
									    }
									});
								}else {
									if (isPackageInstalled("com.gau.go.launcherex")) { 
							     		Intent themeIntent = new Intent(ACTION_MYTHEME); 
							     		themeIntent.putExtra("type", 1); 
							     		themeIntent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER); 
							     		sendBroadcast(themeIntent); 
							     		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex"); 
							     		
							     			// Unlike the other branches, this launch is not
							     			// wrapped in its own try, so a failure reaches the
							     			// outer catch, which ignores it.
							     			startActivity(intent); 
							     			finish();
							     		
							     		
						     		
						     	} else { 
						     		startActivity(new Intent(MainActivity.this, Install.class)); 
						     	} 
								}
						} catch (ActivityNotFoundException ex) {

						}
					}
				}
			});	
			// Opens this app's store details page, after an ad when one is ready.
			findViewById(R.id.rate).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						if (checkForInternetConnection()) { // if you using a network connection or wifi connection
					        
						  if (interstitial1 != null && interstitial1.isLoaded()) {
							   
						        interstitial1.show();
						        show = true;
							  }
					    } else {
					    	 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_NAME)));
					    	 return;
					     }
						if(show){
							// On close, a new ad is loaded and show is cleared before the details
							// page opens.
							interstitial1.setAdListener(new AdListener() {
							    @Override
							    public void onAdClosed() {
							    	loadads();
							    	show = false;
							    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_NAME)));
							    }
							});
						}else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_NAME)));
						}
						
					} catch (ActivityNotFoundException e) {
						// The same sequence runs again, and an ActivityNotFoundException here is
						// ignored.
						try {
							if (checkForInternetConnection()) { // if you using a network connection or wifi connection
						        
								  if (interstitial1 != null && interstitial1.isLoaded()) {
									   
								        interstitial1.show();
								        show = true;
									  }
							    } else {
							    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
							     }
								if(show){
									interstitial1.setAdListener(new AdListener() {
									    @Override
									    public void onAdClosed() {
									    	loadads();
									    	show = false;
									    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
									    }
									});
								}else {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME)));
								}
						} catch (ActivityNotFoundException ex) {

						}
					}
				}
			});	

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}
	/**
	 * onKeyDown only delegates, so this dialog behaves like a plain AlertDialog.
	 */
	class CustomAlertDialog extends AlertDialog {
		public CustomAlertDialog(Context context) {
			super(context);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}
	}
}
