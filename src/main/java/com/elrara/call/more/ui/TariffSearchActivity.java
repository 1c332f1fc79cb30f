/*
 * Provides a fee-rate lookup. search sends the typed location, together with the stored number and
 * password, through queryFeeRate and shows a loading view. handleMessage then dismisses that view
 * and either toasts a failure or passes the result list to the TariffAdapter behind the ListView.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ddh.R;
import com.elrara.call.more.adapter.TariffAdapter;
import com.elrara.call.server.request.RequestImpl;

/**
 * 费率查询
 * 
 *
 */
public class TariffSearchActivity extends BaseActivity {
	
	private EditText location;
	private ListView mListView;
	private TariffAdapter mTariffAdapter;
	
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_search);
        
        location = (EditText)findViewById(R.id.value);
        mListView = (ListView)findViewById(R.id.listvalue);
        
        mTariffAdapter = new TariffAdapter(this);
        
        mListView.setAdapter(mTariffAdapter);
    }

    /**
	 * 退出
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	public void search(View v) {
		// Empty input sends no request and shows no loading view.
		if(!TextUtils.isEmpty(location.getText().toString())) {
			RequestImpl.queryFeeRate(this, mHandler, DomicallPreference.getNum(this), DomicallPreference.getPaswd(this),
					location.getText().toString());
		    LoadingProgress.showLoading(this, location);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		LoadingProgress.dismissLoading();

		if (!baseInfoModel.isSuccess()) {
			Toast.makeText(this, "查询费率失败!", Toast.LENGTH_LONG).show();
		} else {

			// The reply's list goes to the adapter set on mListView in onCreate.
			mTariffAdapter.setLists(baseInfoModel.getLists());

		}
	}
}
