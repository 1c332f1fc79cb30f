package com.elrara.call.comm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elrara.call.comm.utils.AndroidUtils;

/**
 * 网络状态变化
 */
public class NetBroadCastReceiver extends BroadcastReceiver {

	private Context mContext;

	public NetBroadCastReceiver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context given at construction is used, not the broadcast's own. A toast appears only
		// on disconnect, and nothing is shown on reconnect.
		if (!AndroidUtils.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络连接已断开", Toast.LENGTH_SHORT).show();
		}
	}
}
