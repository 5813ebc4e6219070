/*
 * Shows an install prompt screen with a faded-in background image in a WebView, three brush-script
 * labels, a download button and a close button. onCreate does all of the setup. Once the page
 * loads, the WebView client waits briefly and then scrolls the image sideways. The download button
 * opens a dialog whose positive button sends the user to a launcher app's store page.
 */
package com.synotro.themes.halloween;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class Install extends FragmentActivity{
	
	/**
	 * Only the first entry is used, as the img src, which resolves against the drawable resource
	 * base URL given to loadDataWithBaseURL.
	 */
	String[] images = {"background_ins.jpg"};
	 /**
	  * Replaced on every download tap, so it holds the dialog from the most recent tap.
	  */
	 private CustomAlertDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_layout);
		Typeface type = Typeface.createFromAsset(getAssets(),"NanumBrushScript-Regular.ttf"); 
		View download = findViewById(R.id.download);
		View x = findViewById(R.id.x);
		// The casts below require all three views to be TextViews in install_layout; any other
		// view type throws ClassCastException inside onCreate.
		View txt = findViewById(R.id.txt);
		((TextView) download).setTypeface(type);
		((TextView) x).setTypeface(type);
		((TextView) txt).setTypeface(type);
		((TextView) txt).setTextSize(22);
		final WebView myWebView = findViewById(R.id.background1);
		Animation animationFadeIn = AnimationUtils.loadAnimation(Install.this, R.animator.fade_in);
		// The bitmap is decoded only to read its pixel size for the scroll offset; the WebView
		// loads the image again on its own.
		Bitmap bMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background_ins);
		
		int h = bMap.getHeight();
		final int w = bMap.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float height = dm.heightPixels; // height of screen in pixels

		// factor maps bitmap pixels to screen height, and width is the image width at that scale;
		// e.g. a 1920 px screen and a 960x1500 bitmap give factor 2.0 and width 3000.
		final float factor = height / h;
		final float width = factor * w;
		myWebView.setFocusable(false);
		myWebView.setFocusableInTouchMode(false);
		String imgData = "<html> <head> <style type=\"text/css\">"
				+ "body { margin:0; position: absolute;}  </style>"
				+ " </head> <body>"
				+ "<div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="
				+ images[0]
				+ " align=\"middle\" height=\"100%\"></div></body></html>";
		// The base URL makes the bare file name in src resolve to the app's drawable resources.
		myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData,
				"text/html", "utf-8", null);// Loading Resource Background
		myWebView.setHorizontalScrollBarEnabled(true);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.requestFocusFromTouch();
		myWebView.getSettings().setJavaScriptEnabled(true); // Support Javascript
		myWebView.getSettings().setLoadWithOverviewMode(true); 
		// The scroll must wait until the page has finished loading, because before that the
		// WebView has no content to scroll.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					    	// The cast binds to width alone, so integer division truncates: width
					    	// 3000 scrolls 3000 / 100 * 30 = 900 px, and a width under 100 scrolls
					    	// 0.
					    	myWebView.scrollBy((int) width / 100 * 30, 0);			    			    	
					}
				}, 500);

			}
		});
		myWebView.startAnimation(animationFadeIn);
		findViewById(R.id.download).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try {	
				 mDialog = new CustomAlertDialog(Install.this);
				 mDialog.setTitle(R.string.popuptitle);
				 mDialog.setMessage(getResources().getString(R.string.popupcontent));
		 
				   mDialog.setButton(
				          AlertDialog.BUTTON_POSITIVE,
				          getResources().getString(R.string.popupok),
				          new DialogInterface.OnClickListener() {
				              @Override
				              public void onClick(
				                  DialogInterface dialog,
				                  int which) {
				            	  // setPackage restricts the intent to the store app, and NEW_TASK
				            	  // starts it in its own task; if it fails to start, the stack
				            	  // trace is printed and nothing else happens.
				            	  Intent marketIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gau.go.launcherex")); 
				          		marketIntent.setPackage("com.android.vending");
				          		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          		try 
				          		{
				          			startActivity(marketIntent);
				          		} 
				          		catch (Exception e) 
				          		{
				          			e.printStackTrace();
				          		}			
				              }
				          });
				    mDialog.show();
				} catch (ActivityNotFoundException e) {

				}	
				
			}
		});
		findViewById(R.id.x).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Closes this screen and returns to whatever started it.
				finish();
			}
		});
		
		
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
