/*
 * Runs the app's four-tab main screen. On creation it checks the server for a different app
 * version, builds a grid bottom bar, and 50 ms later adds the dial, contacts, find and more tabs,
 * then asks MainLogic whether a number is bound. It also starts the Baidu push service with a
 * custom notification layout, registers a connectivity receiver, binds PhoneCallService when no
 * running instance is found, and starts PhonePositionService when online. Each resume with a
 * stored bound number asks the server for a current two-way call and, if one is reported, asks the
 * server to disconnect it.
 */
package com.elrara.call.main.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.model.VersionInfo;
import com.elrara.call.comm.receiver.NetBroadCastReceiver;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DisplayMetricsUtils;
import com.elrara.call.contact.ui.ContactActivity;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.find.ui.FindActivity;
import com.elrara.call.main.adapter.MainAdapter;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.main.model.DialModel;
import com.elrara.call.more.ui.MoreActivity;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.service.PhoneCallService;
import com.elrara.call.service.PhonePositionService;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends TabActivity implements AdapterView.OnItemClickListener {

	private String tag = MainActivity.class.getSimpleName();
	private TabHost mTabHost;
	private GridView mainBottomBarGridView;
	private MainAdapter mainAdapter;
	/**
	 * Starts true so onCreate runs the version check; cleared when the server version matches, the
	 * request fails, or the user cancels the update dialog.
	 */
	private boolean noUpDataVersion = true;
	/**
	 * Index of the tab last switched to from the bottom bar; onItemClick compares it with the
	 * tapped position to detect a repeat tap.
	 */
	private int currentPosition = 0;
	private NetBroadCastReceiver netBroadCastReceiver;
	/**
	 * True only when bindService reported success, so onDestroy unbinds only a connection that was
	 * actually made.
	 */
	private boolean isBound = false;
	private RelativeLayout mLayout;
	/**
	 * Reloaded from preferences on every resume and sent as the account parameter by isVosInCall.
	 */
	private String mBindNum;
	private DialModel dialModel;
	
	protected void onStart() {
		super.onStart();
	}
	
	protected void onResume() {
		mBindNum = DomicallPreference.getNum(this);
		// A null or empty stored number both mean nothing is bound, so no call query is sent.
		if (mBindNum != null && !mBindNum.equals("")){
			isVosInCall();
		}
		Log.e(tag,"onResume ---MainActivity");
		super.onResume();
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if(noUpDataVersion){
			upVersion();//检测版本更新
		}
		mLayout = (RelativeLayout) findViewById(R.id.main_buttom);
		mainBottomBarGridView = (GridView) findViewById(R.id.gv_bottommainPage);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		initBottomBar();
		// The tabs are built from mhandler after this delay rather than here; mTabHost stays null
		// until that message is handled, and onItemClick's tab switch uses it.
		mhandler.sendEmptyMessageDelayed(0, 50);
		
		// 推送消息
		// 以apikey的方式登录，一般放在主Activity的onCreate中。
		// 这里把apikey存放于manifest文件中，只是一种存放方式，
		PushManager.startWork(getApplicationContext(),PushConstants.LOGIN_TYPE_API_KEY,Utils.getMetaValue(this, "api_key"));
		
		// android 端支持通知栏自定义样式，以下为样例,可选代码
		// 指定定制的 Notification Layout
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
		getApplicationContext(), R.layout.notification_custom_builder,
		R.id.notification_icon,R.id.notification_title,
		R.id.notification_text);
		// 点击后自动清除通知
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		// 通知时响铃并振动
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
		| Notification.DEFAULT_VIBRATE);
		// 指定最顶层状态栏小图标
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		// 指定下拉状态栏时显示的通知图标
		cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netBroadCastReceiver = new NetBroadCastReceiver(this);
		this.registerReceiver(netBroadCastReceiver, filter);
		// Binding is skipped only when a running service with PhoneCallService's class name is
		// found; it goes through the application context, matching the unbind in onDestroy.
		if (!isWorked()) {
			Intent service = new Intent(this, PhoneCallService.class);
			isBound = getApplicationContext().bindService(service, conn,Context.BIND_AUTO_CREATE);
		}
		if(AndroidUtils.isNetworkConnected(this)){
		// The position service is started, not bound, so nothing here stops it when this activity
		// is destroyed.
		Intent positionService = new Intent(this, PhonePositionService.class);
		startService(positionService);
		}
		if (!AndroidUtils.isNetworkConnected(this)) {
			isWorked();
		}
		
	}

	/**
	 * Every message is handled the same way. The tab tags and add order match the bottom bar
	 * positions 0 to 3, so onItemClick can pass a grid position straight to setCurrentTab.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			mTabHost = getTabHost();
			mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator("0").setContent(new Intent(MainActivity.this,DialActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("1").setContent(new Intent(MainActivity.this,ContactActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("2").setContent(new Intent(MainActivity.this,FindActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("3").setContent(new Intent(MainActivity.this, MoreActivity.class)));
			// mainAdapter already exists here because initBottomBar runs in onCreate before this
			// message is queued.
			mainAdapter.setFocus(0);
			//获得窗体的尺寸
			DisplayMetricsUtils.setDisplayMetrics(MainActivity.this);
			isBindNum();
		};
	};
	
	/**
	 * The callbacks only log; with BIND_AUTO_CREATE the bind itself creates PhoneCallService if
	 * needed and keeps it while bound.
	 */
	private ServiceConnection conn = new ServiceConnection(){
		public void onServiceDisconnected(ComponentName name) {
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("phoneCallService","connected");
		}
	}; 
	
	private ServiceConnection positionconn = new ServiceConnection(){
		public void onServiceDisconnected(ComponentName name) {
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("phoneCallService","connected");
		}
	}; 
	
	
	private RelativeLayout bottom;
	/**
	 * Exposes the layout that showOrhide swaps with the icon grid.
	 */
	public View getBottom() {
		return bottom;
	}
	
	/**
	 * 判断服务是否运行
	 */
	public boolean isWorked() {

		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are examined, and the match is on the fully
		// qualified class name string, so moving or renaming PhoneCallService requires changing
		// this literal.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals("com.elrara.call.service.PhoneCallService")) {
				return true;
			}
		}
		return false;
	}
	
	//交给DialActivity拨打号码
	public void dial(View v){
		// getCurrentActivity returns the activity of the selected tab; the click is forwarded only
		// while the dial tab is showing and is ignored otherwise.
		Activity mActivity = this.getLocalActivityManager().getCurrentActivity();
		if(mActivity instanceof DialActivity){
			((DialActivity)mActivity).dial(v);
		}
	}
	
	//交给DialActivity添加联系人
	public void addContact(View v){
		Activity mActivity = this.getLocalActivityManager().getCurrentActivity();
		if(mActivity instanceof DialActivity){
			((DialActivity)mActivity).addContact(v);
		}
	}
	
	public void keyboard(View v){
	}
	
	//底部图标
	private Integer[] imageIDs = { R.drawable.menu_icon_02_move,
		R.drawable.menu_icon_01_move, R.drawable.menu_icon_03_move,
		R.drawable.menu_icon_04_move 
	};
	
	//初始化底部图标
	private void initBottomBar() {
		mainBottomBarGridView.setNumColumns(imageIDs.length);
		mainBottomBarGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Each icon cell gets an equal share of the screen width, e.g. 1080 px / 4 icons = 270 px;
		// integer division drops any remainder.
		int width  = getWindowManager().getDefaultDisplay().getWidth()/imageIDs.length;
		mainAdapter = new MainAdapter(MainActivity.this, imageIDs, width);
		mainBottomBarGridView.setAdapter(mainAdapter);
		mainBottomBarGridView.setOnItemClickListener(this);
	}
	
	
	/**
	 * bottom是否显示
	 * @param isShow 
	 * true，显示下面的布局;false,显示图标;
	 */
	public void showOrhide(boolean isShow){
		// The grid and the bottom layout always end up with opposite visibility.
		if (isShow) {
			mainBottomBarGridView.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
		}else{
			mainBottomBarGridView.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);
		}
	}
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(netBroadCastReceiver);
		if (isBound) {
			getApplicationContext().unbindService(conn);
		}
		// BootApp.maps and OriginalDBOperator.mapContacts are static, so recycling and clearing
		// them here empties these caches for the whole process; later readers start with empty
		// caches.
		Iterator<Map.Entry<Integer, Bitmap>> iter =  BootApp.maps.entrySet().iterator();
		while (iter.hasNext()) {		
			Bitmap bitmap = iter.next().getValue();
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();//释放资源
			}
		}
		BootApp.maps.clear();
		OriginalDBOperator.mapContacts.clear();
	};
	
	
	
	
	
	/**
	 * Three cases: a repeat tap on the dial tab with its keypad view present toggles the keypad; a
	 * tap on another tab switches to it; a repeat tap on any other tab does nothing. Example: on
	 * tab 0, tapping 3 runs the bind check, sets currentPosition to 3 and shows tab 3.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//再次点击拨号页时切换键盘的显示
		if(DialActivity.hideTabLinearLayout!=null && position == 0 && currentPosition == position){
			// Hiding also hides the advert view and records that the keyboard is not shown.
			if (DialActivity.hideTabLinearLayout.getVisibility() == View.VISIBLE) {
				DialActivity.hideTabLinearLayout.setVisibility(View.GONE);
				DialActivity.mDialogAdve.setVisibility(View.GONE);
				MainAdapter.isKeyBoardShow = false;
			}else{
				// The cast holds because this branch needs currentPosition and position both 0,
				// and currentPosition only changes together with setCurrentTab.
				DialActivity mDialActivity = (DialActivity) this.getLocalActivityManager().getCurrentActivity();
				EditText editText = (EditText) mDialActivity.findViewById(R.id.key_input_textedit);
				// A non-empty input field shows the bottom layout instead of the icon grid.
				if(editText!=null && !editText.getText().toString().equals("")){//编辑框有文本时显示下面的布局
					showOrhide(true);
				}else{//否则显示图标
					showOrhide(false);
				}
				DialActivity.hideTabLinearLayout.setVisibility(View.VISIBLE);
				// The advert view and the isKeyBoardShow flag are restored only when
				// MainAdapter.isUp is true.
				if(MainAdapter.isUp){
					DialActivity.mDialogAdve.setVisibility(View.VISIBLE);
					MainAdapter.isKeyBoardShow = true;
				}
			}
			mainAdapter.setFocus(position);
		} else if(currentPosition != position){
			// Only the dial and more tabs, positions 0 and 3, trigger the bind check.
			if(position == 0 || position == 3){
				isBindNum();//是否绑定
			}
			currentPosition = position;
			mainAdapter.setFocus(position);
			mTabHost.setCurrentTab(position);
		}
	}
	
	/**
	 * 点击其他的按钮后，更新底部的按钮
	 */
	public void updateKeyBoardIcon(){
		// Resets the keyboard flag, moves focus to the first icon and brings back the icon grid.
		MainAdapter.isKeyBoardShow = false;
		mainAdapter.setFocus(0);
		showOrhide(false);
	}
	
	/**
	 * 是否绑定了
	 */
	private void isBindNum(){
		MainLogic.getInstance().isBindNum(MainActivity.this);
	}
	
	
	
	@Override  
	 public boolean dispatchKeyEvent(KeyEvent event) {  
	   // Every back-key press-down opens the exit dialog instead of the default back handling; all
	   // other events take the default dispatch path.
	   if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN ){  		    
		   showExitDialog();		 
	       return true;  
	    }else{  
	        return super.dispatchKeyEvent(event);  
	     }  
	} 
	
	private void showExitDialog(){
		 // The positive button, labelled with the cancel string, only dismisses. The negative
		 // button, labelled with the ok string, kills this process directly instead of finishing
		 // the activity.
		 new MDialog.Builder(this)
		.setTitle("提示")
		.setMessage("是否退出客户端?")
		.setPositiveButton(
			getResources().getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(
				DialogInterface dialog,
				int whichButton) {
				dialog.dismiss();
		}
		}).setNegativeButton(getResources().getString(R.string.ok),
		 new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,
		int which) {
		 dialog.dismiss();
		android.os.Process.killProcess(android.os.Process.myPid());   
	}}).create().show(); 
	}
	
	/**
     * 检测是否有更新
     */
    public void upVersion() {
        HttpUtils httpUtils = new HttpUtils();
        // GETs getAndroidVersion.action from the server and parses the JSON into VersionInfo; any
        // exception, including one from getVersionName, ends in the toast.
        httpUtils.send(HttpRequest.HttpMethod.GET, RequestImpl.VOS_SERVER + "getAndroidVersion.action",new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
                    Gson gson = new Gson();
                    VersionInfo versionInfo = gson.fromJson(responseInfo.result,VersionInfo.class);
                    if(versionInfo!=null){						
						 // Any difference between the trimmed strings, not only a higher server
						 // version, opens the update dialog; for example, "1.0" against "1.0.0"
						 // also differs.
						 if(!versionInfo.getModule().getVersion().trim().equals(getVersionName().trim())){//版本不一致
                         showUpdateDialog(versionInfo.getModule().getUrl());						 
                      } else {
                    	  noUpDataVersion = false;
                      }                      
					}
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "数据异常",Toast.LENGTH_LONG).show();
                }
			
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				noUpDataVersion = false;
			}
		});
    }

    /**
     * 获得当前版本号
     *
     * @return 版本号
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        // versionName comes from the installed package's manifest; getPackageInfo can throw
        // NameNotFoundException, which the caller's catch handles.
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 显示弹出的版本更新对话框
     */
    private void showUpdateDialog(final String str_url) {
        // Cancel only clears the version flag; confirm hands the download URL to downLoad.
        MDialog.Builder mDialog = new MDialog.Builder(this);
        mDialog.setTitle(R.string.new_dialog_tips);
        mDialog.setMessage(R.string.more_update_version);
        mDialog.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noUpDataVersion = false;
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

    private void downLoad(String str_url) {
        // Does nothing when offline or when the URL is null or empty, since TextUtils.isEmpty
        // treats both as empty; otherwise the URL is opened through an ACTION_VIEW intent.
        if (AndroidUtils.isNetworkConnected(MainActivity.this)
                && !TextUtils.isEmpty(str_url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(str_url);
            intent.setData(content_url);
            Log.d(tag, "content_url=" + content_url.toString());
            startActivity(intent);
        }
    }
    
    /**
	 * 是否在双向中
	 */
	public void isVosInCall() {
		// Posts the bound number as the account to GetCurrentCall. Only a non-empty response is
		// parsed into a DialModel; failures and parse errors are ignored or only printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", mBindNum);
		try {
			MuHuaHttpUtils.sendPost(
					RequestImpl.VOS_SERVER + "callback!GetCurrentCall?",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result != null && !"".equals(responseInfo.result)){
								try {
									dialModel = MuHuaHttpUtils.paresResult(
											responseInfo.result,
											new TypeToken<DialModel>() {
											}.getType());
									// A non-empty module list means the server reports a current
									// two-way call, which is then disconnected.
									if (dialModel.getModule() != null 	&& !dialModel.getModule().isEmpty()) {
											stopVOSCall(dialModel);// 需要将对拨挂断
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
					
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
	 * 挂断vos的双向电话
	 */
	public void stopVOSCall(DialModel dialModel) {
		Map<String, String> params = new HashMap<String, String>();
		// Joins the first two module entries with a comma, e.g. entries "101" and "102" give
		// "101,102", which is posted as the callIds parameter.
		String callIds = dialModel.getModule().get(0) + ","
				+ dialModel.getModule().get(1);
		Log.e(tag, callIds);
		params.put("callIds", callIds);
		try {
			MuHuaHttpUtils.sendPost(
					RequestImpl.VOS_SERVER + "callback!DisconnectCurrentCall?",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The disconnect result is only logged; failures are ignored.
							Log.e(tag, "-----stop----" + responseInfo.result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
}
