package com.elrara.call.server.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.dial.model.CallbackInfoModel;
import com.elrara.call.dial.model.PhonePasswordModel;
import com.elrara.call.more.model.AccountInfoModel;
import com.elrara.call.more.model.AndroidVersionInfoModel;
import com.elrara.call.more.model.BalanceInfoModel;
import com.elrara.call.more.model.CallLogInfoModel;
import com.elrara.call.more.model.TariffInfoModel;
import com.elrara.call.prepaid.model.PrepaidInfoModel;
import com.elrara.call.server.parse.ResultParse;
import com.elrara.call.utils.LocationBack;
import com.elrara.call.utils.LocationUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器请求, 结果(msg.obj)交给调用者的Handler
 */
public class RequestImpl {

	public static final String VOS_SERVER = System.getProperty("vos.server", "http://203.0.113.10:8080/vos_server/");
	public static final String API_SERVER = System.getProperty("api.server", "http://api.example/Api/");
	public static final String MANAGE_SERVER = System.getProperty("manage.server", "http://manage.example/Api/");

	// 请求id对应的结果类型(ResultParse)
	private static final Class<?>[] MODELS = { AccountInfoModel.class, BalanceInfoModel.class, TariffInfoModel.class,
			CallLogInfoModel.class, AndroidVersionInfoModel.class, PrepaidInfoModel.class, CallbackInfoModel.class };

	public static void bindNum(Context ctx, Handler h, String num) {
		request(VOS_SERVER + "userAction!bindNum?", params("account", num), h, 0);
	}

	public static void getBalance(Context ctx, Handler h, String num, String pw) {
		request(VOS_SERVER + "userAction!getBalance?", params("account", num, "password", pw), h, 1);
	}

	public static void queryFeeRate(Context ctx, Handler h, String num, String pw, String location) {
		request(VOS_SERVER + "userAction!queryFeeRate?", params("account", num, "password", pw, "location", location), h, 2);
	}

	public static void queryCallRecord(Context ctx, Handler h, String num, String pw, String start, String end) {
		request(VOS_SERVER + "userAction!queryCallRecord?",
				params("account", num, "password", pw, "startTime", start, "endTime", end), h, 3);
	}

	public static void getAndroidVersion(Context ctx, Handler h) {
		MuHuaHttpUtils.send(HttpMethod.GET, VOS_SERVER + "getAndroidVersion.action", (RequestParams) null, callBack(h, 4));
	}

	public static void payByPhoneCard(Context ctx, Handler h, String phone, String card, String pw) {
		request(VOS_SERVER + "userAction!payByPhoneCard?", params("account", phone, "cardNo", card, "cardPassword", pw), h, 5);
	}

	public static void callback(Context ctx, Handler h, String num, String callee, String pw) {
		request(VOS_SERVER + "callback!callBack?", params("account", num, "password", pw, "callee", callee), h, 6);
	}

	/**
	 * 意见反馈
	 */
	public static void sendMsgNew(Context ctx, Handler h, String text, String num) {
		request(API_SERVER + "User/sendMsgNew?", params("phoneNumber", num, "content", text), h, -1);
	}

	/**
	 * 定位一次, 上报号码的位置
	 */
	public static void baiduLocation(Context ctx, final String num) throws Exception {
		LocationUtils.singleLocation(ctx, new LocationBack() {
			public void locBack(BDLocation location) throws Exception {
				request(API_SERVER + "User/location?", params("phoneNumber", num, "latitude", "" + location.getLatitude(),
						"longitude", "" + location.getLongitude(), "address", location.getAddrStr()), null, -1);
			}
		});
	}

	/**
	 * 取回号码的密码并保存
	 */
	public static void getPhonePassword(final Context ctx, String num) throws Exception {
		MuHuaHttpUtils.sendPost(VOS_SERVER + "userAction!getPhonePassword?", params("account", num), new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					PhonePasswordModel<String, String> model = MuHuaHttpUtils.paresResult(responseInfo.result,
							new TypeToken<PhonePasswordModel<String, String>>() {}.getType());
					if (model.isSuccess()) {
						DomicallPreference.bindPaswd(ctx, model.getModule().get("password"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	private static void request(String url, Map<String, String> params, Handler h, int id) {
		RequestCallBack<String> back = callBack(h, id);
		try {
			MuHuaHttpUtils.sendPost(url, params, back);
		} catch (Exception e) {
			back.onFailure(null, e.getMessage());
		}
	}

	/**
	 * 应答按id解析; 失败时同类的结果, isSuccess()为false
	 */
	private static RequestCallBack<String> callBack(final Handler h, final int id) {
		return new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (h == null) {
					return;
				}
				BaseInfoModel model;
				try {
					model = id < 0 ? MuHuaHttpUtils.paresResult(responseInfo.result, BaseInfoModel.class)
							: ResultParse.getResult(responseInfo.result, id);
				} catch (Exception e) {
					model = failed(id, "数据异常");
				}
				h.sendMessage(h.obtainMessage(id, model));
			}

			public void onFailure(HttpException error, String msg) {
				if (h != null) {
					h.sendMessage(h.obtainMessage(id, failed(id, "网络异常")));
				}
			}
		};
	}

	private static BaseInfoModel failed(int id, String error) {
		BaseInfoModel model;
		try {
			model = id < 0 ? new BaseInfoModel() : (BaseInfoModel) MODELS[id].newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		model.setErrorCodes(new String[] { error });
		return model;
	}
}
