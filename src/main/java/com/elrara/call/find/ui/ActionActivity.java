/*
 * Shows a pull-to-refresh list of activities that the management server returns for the bound
 * phone number, and opens a tapped entry as a web page. onCreate reads the bound number, injects
 * the views and starts the first load. loadData replaces mActionModels with the response's "data"
 * list and installs a new adapter. refreshView instead clears and refills the existing
 * mActionModels, then notifies the adapter. The row click listener reads from mActionModels, so it
 * depends on that list matching what is shown.
 */
package com.elrara.call.find.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.find.adapter.ActionAdapter;
import com.elrara.call.find.widget.CustomListView;
import com.elrara.call.prepaid.model.ActionModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.webkit.WebViewActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @classDescribe: 活动界面
 */
@ContentView(R.layout.action_layout)
public class ActionActivity extends Activity implements CustomListView.OnRefreshListener {
	/**
	 * Tag for the lifecycle log lines; tag below has the same value and is used by
	 * onActivityResult.
	 */
	private String tagString = ActionActivity.class.getSimpleName();
	@ViewInject(R.id.ivOnBack)
	private ImageView mBack;
	@ViewInject(R.id.lvAction)
	private CustomListView mCustomListView;
	private List<ActionModel> mActionModels;
	private ActionAdapter mActionAdapter;
	/**
	 * Bound phone number, read once in onCreate and sent as phoneNumber with every request on this
	 * screen.
	 */
	private String bindNum;
	private String tag = ActionActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before loadData, which puts it in the request body.
		bindNum = DomicallPreference.getNum(this);
		// Fills mBack and mCustomListView from the annotations; it must run before initView, which
		// would otherwise use a null list view.
		ViewUtils.inject(this);
		initView();
		loadData();
	}

	private void initView() {
		mCustomListView.setOnRefreshListener(this);
		// Only pull-to-refresh is enabled; there is no paging with load-more.
		mCustomListView.setCanLoadMore(false);
	}

	private void loadData() {
		// Starts as an empty list so that refreshView can clear and add to it even if this first
		// request never succeeds.
		mActionModels = new ArrayList<ActionModel>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", bindNum);

		try {
			// The response is parsed as a JSON object whose "data" key holds the list of
			// ActionModel entries.
			MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestImpl.MANAGE_SERVER + "Activity/getActivity?", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					Toast.makeText(ActionActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					if (responseInfo.result != null) {
						Map<String, List<ActionModel>> maps = null;
						try {
							maps = MuHuaHttpUtils.paresResult(responseInfo.result,
									new TypeToken<Map<String, List<ActionModel>>>() {
									}.getType());
							mActionModels = maps.get("data");
							mActionAdapter = new ActionAdapter(ActionActivity.this, mActionModels);
							mCustomListView.setAdapter(mActionAdapter);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ActionActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}

					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set regardless of the request's outcome, so taps work once any data has been shown.
		mCustomListView.setOnItemClickListener(new ListViewOnClickListener());
	}
	
	/**
	 * 刷新内容界面
	 */
	private void refreshView() {
		
		// Same request as loadData; only the way the result is applied differs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", bindNum);
		
		try {
			MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestImpl.MANAGE_SERVER + "Activity/getActivity?", params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					Toast.makeText(ActionActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					// Called on failure as well, so the refresh header stops spinning.
					mCustomListView.onRefreshComplete();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					List<ActionModel>  refreshData = null;
					if (responseInfo.result != null) {
						Map<String, List<ActionModel>> maps = null;
						try {
							maps = MuHuaHttpUtils.paresResult(responseInfo.result,
									new TypeToken<Map<String, List<ActionModel>>>() {
									}.getType());
							 refreshData = maps.get("data");
							// An empty or absent "data" list keeps the entries already shown
							// instead of blanking the screen.
							if (refreshData != null && !refreshData.isEmpty()) {
								mActionModels.clear();
								mActionModels.addAll(refreshData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// the first load failed: the list gets its adapter now
							if (mActionAdapter == null) {
								mActionAdapter = new ActionAdapter(ActionActivity.this, mActionModels);
								mCustomListView.setAdapter(mActionAdapter);
							}
							mActionAdapter.notifyDataSetChanged();
							
							mCustomListView.onRefreshComplete();
						}
						
						
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back arrow closes this screen.
	 */
	@OnClick(R.id.ivOnBack)
	private void onBack(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		Log.e(tagString, "activity is onPause");
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		Log.e(tagString, "activity is destory");
		super.onDestroy();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置webview并加载活动界面
	 * 
	 * @param id
	 * @param name
	 */
	public void showAction(String id, String name) {
		// Example: id "12" gives MANAGE_SERVER + "Activity/show?id=12", passed with the activity
		// name as the url and title extras.
		String urlString = RequestImpl.MANAGE_SERVER + "Activity/show?id=" + id;
		Intent webkitInten = new Intent(this, WebViewActivity.class);
		webkitInten.putExtra("url", urlString);
		webkitInten.putExtra("title", name);
		// Uses request code 1000; onActivityResult below only logs the return and passes it to the
		// superclass.
		startActivityForResult(webkitInten, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(tag, "回调---");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Called by CustomListView when the user pulls down to refresh.
		refreshView();
	}

	/**
	 * Maps a tapped row to its ActionModel and opens its detail page.
	 */
	private class ListViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// the list's first row is the refresh header
			ActionModel actionModel = mActionModels.get(position - 1);
			// Example: position 1 is mActionModels index 0.
			showAction(actionModel.getId(), actionModel.getName());
		}

	}

}
