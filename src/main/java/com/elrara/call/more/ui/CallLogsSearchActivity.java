/*
 * Shows the signed-in user's call records for a date range. TwoDateLogic fills the two date fields
 * and opens their pickers. search validates the range and the binding, then sends the query
 * through RequestImpl. The reply comes back in handleMessage, which hides the loading view and
 * gives the adapter the result list, or null when the query fails.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ddh.R;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.more.adapter.CallLogsAdapter;
import com.elrara.call.more.logic.TwoDateLogic;
import com.elrara.call.server.request.RequestImpl;

import java.text.ParseException;

public class CallLogsSearchActivity extends BaseActivity {

	private EditText startTime, endTime;
	private ListView mListView;
	private CallLogsAdapter mCallLogsAdapter;
	private TwoDateLogic mTwoDateLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllogs_search);
		startTime = (EditText) findViewById(R.id.starttime);
		endTime = (EditText) findViewById(R.id.endtime);
		mListView = (ListView) findViewById(R.id.value);
		mCallLogsAdapter = new CallLogsAdapter(this);
		mListView.setAdapter(mCallLogsAdapter);
		mTwoDateLogic = new TwoDateLogic(this,startTime, endTime);
	}

	/**
	 * 返回监听
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 搜索监听
	 */
	public void search(View v) {
		try {
			// The && makes the bind check run only after the date range passes. A ParseException
			// from badly formatted date text is caught below, so no request is sent in that case.
			if(mTwoDateLogic.isCanQuery()&&MainLogic.getInstance().isBindNum(this)){
				RequestImpl.queryCallRecord(this,mHandler, DomicallPreference.getNum(this),DomicallPreference.getPaswd(this),startTime.getText().toString(),endTime.getText().toString());
				LoadingProgress.showLoading(this,startTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
 
	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		LoadingProgress.dismissLoading();
		if(baseInfoModel.isSuccess()){
			mCallLogsAdapter.setLists(baseInfoModel.getLists());
		}else{
			// Passing null on failure replaces any earlier results rather than leaving them on
			// screen.
			mCallLogsAdapter.setLists(null);
		}
	}
	
	
}
