package com.elrara.call.comm.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;

public class BaseActivity extends Activity {

	/**
	 * 服务器请求的结果(msg.obj)交给handleMessage
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be a BaseInfoModel or null. Any other object throws ClassCastException
			// here.
			BaseActivity.this.handleMessage((BaseInfoModel) msg.obj);
		}
	};

	/**
	 * Does nothing by default. Subclasses override it to act on the reply.
	 */
	protected void handleMessage(BaseInfoModel baseInfoModel) {
	}

	/**
	 * 绑定的号码
	 */
	protected String getBindNum() {
		return DomicallPreference.getNum(this);
	}
}
