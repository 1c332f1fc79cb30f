/*
 * Provides the "more" screen, whose public View handlers open other screens, web pages, the system
 * share chooser and dialogs. Call log search, tariff search and the update check only proceed when
 * MainLogic's isBindNum returns true. The update check sends a request with the inherited
 * mHandler, and handleMessage later receives the result model, dismisses the loading indicator and
 * branches on the model's type and success flag. A version result is compared with the installed
 * versionName to offer a download, and a balance result is saved to preferences and shown. Logout
 * clears the stored number and password and then ends the process.
 */
package com.elrara.call.more.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elrara.call.comm.dialog.AlertDialog;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.more.model.AndroidVersionInfoModel;
import com.elrara.call.more.model.BalanceInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.webkit.WebViewActivity;

/**
 * 更多界面
 *
 */
public class MoreActivity extends BaseActivity {

	private static final String TAG = "MoreActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}

	/**
	 * 查看通话记录
	 * 
	 * @param v
	 */
	public void searchCallLogs(View v) {
		// The next screen opens only when isBindNum returns true for this context; otherwise
		// nothing here reacts.
		if(MainLogic.getInstance().isBindNum(this))
		startActivity(new Intent(this, CallLogsSearchActivity.class));
	}

	/**
	 * 费率查询
	 * 
	 * @param v
	 */
	public void tariffSearch(View v) {
		if(MainLogic.getInstance().isBindNum(this))
		startActivity(new Intent(this, TariffSearchActivity.class));
	}

	/**
	 * 软件升级
	 * 
	 * @param v
	 */
	public void onlineupdate(View v) {
		if(MainLogic.getInstance().isBindNum(this)){
			// The request goes out before the loading view appears; handleMessage dismisses that
			// view when the reply arrives.
			RequestImpl.getAndroidVersion(this, mHandler);
			LoadingProgress.showLoading(this, v);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		// Dismissal comes before the success check, so the loading view closes on failure as well
		// as on success.
		LoadingProgress.dismissLoading();

		if (baseInfoModel.isSuccess()) {
			
			if(baseInfoModel instanceof BalanceInfoModel){
				
				// The balance is stored first, then shown with the "元" suffix, e.g. "12.5元".
				DomicallPreference.setOtherMoney(this, ((BalanceInfoModel)baseInfoModel).getOthermoney());
				
				showOtherMoney(((BalanceInfoModel)baseInfoModel).getOthermoney() + "元");
				
			}else if(baseInfoModel instanceof AndroidVersionInfoModel){
				Log.d(TAG, ((AndroidVersionInfoModel)baseInfoModel).getVersion());
				// An exception from the package lookup, or from a null versionName, is only
				// printed, so neither the dialog nor the toast appears.
				try {
					String version = getVersionName();
					// This is plain string equality, so any difference prompts an update.
					// Installed "1.2" against server "1.1" still shows the dialog, and a null
					// server version also counts as different.
					if(!version.equals(((AndroidVersionInfoModel)baseInfoModel).getVersion())){
						showUpdateDialog(((AndroidVersionInfoModel)baseInfoModel).getUrl());
					}else{
						Toast.makeText(this, "已经是最新的版本无需更新！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		} else {
			// Each failure toast depends on the model type; a failed result of any other type
			// produces no message.
			if(baseInfoModel instanceof BalanceInfoModel){
				Toast.makeText(this, "获取余额失败！", Toast.LENGTH_LONG).show();
			}else if(baseInfoModel instanceof AndroidVersionInfoModel){
				Toast.makeText(this, "获取版本号失败！", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 访问官网
	 * 
	 * @param v
	 */
	public void visteWeb(View v) {
		String url = "http://www.vendor.example/Mobile";
		// WebViewActivity receives the page under the "url" extra and its heading under "title".
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "欢迎访问悦讯官网");
		startActivity(intent);
	}

	/**
	 * 用户协议
	 * 
	 * @param v
	 */
	public void comment(View v) {
		String url = "http://www.vendor.example/policy.html";
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "用户协议");
		startActivity(intent);
	}

	/**
	 * 版本介绍
	 * 
	 * @param v
	 */
	public void about(View v) {
		// The dialog body comes from the version_tip string resource, and its only button just
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.version_tip);
		builder.setTitle("版本介绍");
		builder.setPositiveButton("确定", new  DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

		});
		
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	public void backMsg(View v) {
		Intent intent = new Intent(this, backMsgActivity.class);
		startActivity(intent);
	}

	/**
	 * 注销登录
	 * 
	 * @param v
	 */
	public void logout(View v) {
		// The confirmation dialog is offered only when a bound number is stored; an empty or null
		// number gives a toast instead.
		if(TextUtils.isEmpty(DomicallPreference.getNum(this)))
			Toast.makeText(this, "该手机还没有绑定帐号!", Toast.LENGTH_LONG).show();
		else
			showLogoutDialog();

	}

	/**
	 * 分享给朋友
	 * 
	 * @param v
	 */
	public void share(View v) {
		// The screen's own title becomes the chooser heading, and the second argument becomes the
		// message subject.
		shareMsg(getTitle().toString(), "悦讯分享",
				"“打电话，免费啦！悦讯邀您来畅游最新最好的电话软件，选择悦讯合作的商家，即可得到商家赠送的充值卡，免费购物、免费电话! "
						+ "真的是超值，快来来下载吧！！”"
						+ "下载地址：http://www.vendor.example/vendor/mobile.php/Index/download",
				R.drawable.bpush_top_bg);
	}

	/**
	 * 调用系统分享功能分享信息
	 * 
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			int imgId) {
		// The plain-text ACTION_SEND intent is wrapped in a chooser, so the user picks the
		// receiving app each time.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	/**
	 * The button labelled cancel is registered as positive and its listener does nothing. The
	 * negative button, labelled ok, passes the server URL to downLoad.
	 */
	private void showUpdateDialog(final String str_url){
		final MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle(R.string.new_dialog_tips);
		mDialog.setMessage(R.string.more_update_version);
		mDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoad(str_url);
					}
				});
		mDialog.create().show();
	}
	
	private void downLoad(final String str_url){
		// With no network connection the method returns silently. Otherwise an empty URL gives a
		// toast, and a non-empty one opens as an ACTION_VIEW intent for another app to handle.
		if (AndroidUtils.isNetworkConnected(this)) {
			if(TextUtils.isEmpty(str_url)){
				Toast.makeText(this, "下载地址为空,请重新获取!", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(str_url);
				intent.setData(content_url);
				Log.d(TAG, "content_url="+content_url.toString());
				startActivity(intent);
			}
			
		}
	}
	
	private void showLogoutDialog() {
		final MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle(R.string.new_dialog_tips);
		mDialog.setMessage(R.string.more_logout);
		mDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The number and password are overwritten with empty strings and init is
						// called with false, all before killProcess, which ends the app at once.
						DomicallPreference.bindNum(MoreActivity.this, "");
						DomicallPreference.bindPaswd(MoreActivity.this, "");
						DomicallPreference.init(MoreActivity.this, false);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		mDialog.create().show();
	}
	
	private void showOtherMoney(String money){
		// Two rows are formatted from string resources: the bound number and the money text passed
		// in.
		String[] str = new String[]{
				String.format(getResources().getString(R.string.more_num_title), DomicallPreference.getNum(this)),
				String.format(getResources().getString(R.string.more_other_money_title), money)};
		final MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle(R.string.more_other_money);
		mDialog.setItem(str, null);
		mDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		Dialog dialog = mDialog.create();
		// Back-press and outside-touch cancelling are both turned off, leaving the ok button as
		// the way to close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/** 
	 * 获取应用程序版本名称信息 
	 *  
	 * @return 当前应用的版本号 
	 * @throws PackageManager.NameNotFoundException 
	 */  
	private String getVersionName() throws Exception   {  
		// 获取packagemanager的实例  
		PackageManager packageManager = getPackageManager();  
		// getPackageName()是当前应用的包名  
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
		// versionName is read from this package's own PackageInfo, fetched with flags 0.
		String version = packInfo.versionName;  
		return version;  
	}  
}
