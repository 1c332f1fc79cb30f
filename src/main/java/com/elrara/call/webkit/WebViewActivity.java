/*
 * Shows a web page inside an in-app WebView, taking the address and an optional title from the
 * launching Intent's "url" and "title" extras. onCreate builds the screen, enables JavaScript and
 * zoom, drives the window progress bar from page-load progress, and keeps followed links inside
 * the same view. A missing or empty address shows a toast and closes the activity, and the back
 * image also closes it.
 */
package com.elrara.call.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.ddh.R;

public class WebViewActivity extends Activity {
	WebView browser;
	String urlString;
	private TextView mTitle;
	private ImageView backImageView;
	private String tag=WebViewActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or the window throws; the
		// progress bar is fed from onProgressChanged below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.webview);
		
		backImageView = (ImageView)findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.tvTitle);
		urlString = getIntent().getStringExtra("url");
		
		if(urlString!=null){
			Log.e(tag, urlString);
		}
		String title = getIntent().getStringExtra("title");
		if(title!=null){
			Log.e(tag, title);
			mTitle.setText(title);
		}
		
		browser = (WebView) findViewById(R.id.c131_webkit);
		browser.getSettings().setJavaScriptEnabled(true);

		//支持缩放
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);

		//将图片调整到适合webview的大小
		browser.getSettings().setUseWideViewPort(true);
		//自适应屏幕
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		browser.getSettings().setLoadWithOverviewMode(true);
		
		final Activity activity = WebViewActivity.this;
		browser.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress as 0 to 100 while the window progress scale runs to
				// 10000, so 50 percent becomes 5000.
				activity.setProgress(newProgress*100);
			}
		});
		if(urlString != null && !urlString.equals("")){
			// Links open inside this WebView instead of an external browser; returning true tells
			// the WebView that the URL is already being loaded.
			browser.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			browser.loadUrl(urlString);
			
		}else{
			// finish() only schedules the close, so the rest of onCreate, including the back
			// listener, still runs.
			Toast.makeText(this, "地址错误", Toast.LENGTH_LONG).show();
			this.finish();
		}
		
		backImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				WebViewActivity.this.finish();
			}
		});
	}

}
