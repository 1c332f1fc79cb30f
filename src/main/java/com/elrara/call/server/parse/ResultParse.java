/*
 * Turns a JSON reply into a model chosen by request id. Error codes are read first from any
 * errorCodes array. A switch then builds the model for that request: account, balance, rate list,
 * call-log list, version, top-up, callback or image map. The built model then gets the reply's
 * success flag and the error codes.
 */
package com.elrara.call.server.parse;

import android.util.Log;

import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.dial.model.CallbackInfoModel;
import com.elrara.call.more.model.AccountInfoModel;
import com.elrara.call.more.model.AndroidVersionInfoModel;
import com.elrara.call.more.model.BalanceInfoModel;
import com.elrara.call.more.model.CallLogInfoModel;
import com.elrara.call.more.model.TariffInfoModel;
import com.elrara.call.prepaid.model.PrepaidInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParse {
	
	/**
	 * Throws JSONException when the string is not a JSON object or a needed key is missing, for
	 * example case 0 with no module object.
	 */
	public static BaseInfoModel getResult(String string, int requestid)
			throws JSONException {
		BaseInfoModel mBaseInfoModel = null;
		
		Log.d("ResultParse", "requestid"+ requestid);
		
		JSONObject responseObj = new JSONObject(string);
		
		
		String[] errorCodes = null;
		// errorCodes stays null both when the key is absent and when the array is empty, so
		// callers only need to test for null.
		if(responseObj.has("errorCodes")){
			JSONArray errorCodesjsonArray = responseObj.getJSONArray("errorCodes");
			if(errorCodesjsonArray != null &&errorCodesjsonArray.length()>0){
				errorCodes = new String[errorCodesjsonArray.length()];
				for(int i=0; i<errorCodesjsonArray.length();i++){
					errorCodes[i] = errorCodesjsonArray.getString(i);
				}
				
			}
		}
		
		switch (requestid) {
		case 0:
			JSONObject moduleSigninObj = responseObj.getJSONObject("module");
			mBaseInfoModel = new AccountInfoModel();
			((AccountInfoModel)mBaseInfoModel).setAccount(moduleSigninObj.getString("account"));
			((AccountInfoModel)mBaseInfoModel).setE164(moduleSigninObj.getString("e164"));
			((AccountInfoModel)mBaseInfoModel).setFeeRateGroup(moduleSigninObj.getString("feeRateGroup"));
			((AccountInfoModel)mBaseInfoModel).setPassword(moduleSigninObj.getString("password"));
			
			
			break;
		case 1: //获取账户余额信息
			
			mBaseInfoModel = new BalanceInfoModel();
			((BalanceInfoModel)mBaseInfoModel).setOthermoney(responseObj.getString("module"));
			break;
		case 2: //获取费率信息
			mBaseInfoModel = new TariffInfoModel();
			// Rates are parsed only when success is true; otherwise setLists is never called on
			// this model.
			if(responseObj.getBoolean("success")){
				JSONArray rateJsonArray = responseObj.getJSONArray("module");
				List<BaseInfoModel<TariffInfoModel>> list = new ArrayList<BaseInfoModel<TariffInfoModel>>();
				// An empty module array still gives an empty, non-null list.
				if(rateJsonArray != null && rateJsonArray.length()>0){
					for( int i =0; i<rateJsonArray.length(); i++){
						JSONObject rateJsonObj = rateJsonArray.getJSONObject(i);
						TariffInfoModel mTariffInfoModel = new TariffInfoModel();
						mTariffInfoModel.setAreacode(rateJsonObj.getString("areacode"));
						mTariffInfoModel.setLocation(rateJsonObj.getString("location"));
						mTariffInfoModel.setFee(rateJsonObj.getString("fee"));
						
						list.add(mTariffInfoModel);
					}
				}
				
				mBaseInfoModel.setLists(list);
			}
			break;
		case 3: //获取通话信息
			mBaseInfoModel = new CallLogInfoModel();
			if(responseObj.getBoolean("success")){
				JSONArray callLogJsonArray = responseObj.getJSONArray("module");
				List<BaseInfoModel<CallLogInfoModel>> callLogList = new ArrayList<BaseInfoModel<CallLogInfoModel>>();
				if(callLogJsonArray != null && callLogJsonArray.length() >0){
					for(int j =0; j<callLogJsonArray.length();j++){
						CallLogInfoModel callLogInfoModel = new CallLogInfoModel();
						JSONObject callLogJsonObj = callLogJsonArray.getJSONObject(j);
						callLogInfoModel.setCalleee164(callLogJsonObj.getString("calleee164"));
						// The fee is read as a number and turned into text, so 0.5 becomes "0.5".
						callLogInfoModel.setFee(""+callLogJsonObj.getDouble("fee"));
						callLogInfoModel.setHoldtime(callLogJsonObj.getString("holdtime"));
						callLogInfoModel.setStarttime(callLogJsonObj.getString("starttime"));
						callLogInfoModel.setStoptime(callLogJsonObj.getString("stoptime"));
						callLogList.add(callLogInfoModel);
					}
				}	
				mBaseInfoModel.setLists(callLogList);
			}
			
			
			break;
			
		case 4://获取新版本信息
			mBaseInfoModel = new AndroidVersionInfoModel();
			
			JSONObject versionJsonObj = responseObj.getJSONObject("module");
			((AndroidVersionInfoModel)mBaseInfoModel).setVersion(versionJsonObj.getString("version"));
			((AndroidVersionInfoModel)mBaseInfoModel).setUrl(versionJsonObj.getString("url"));
			
			break;
		case 5://充值
			mBaseInfoModel = new PrepaidInfoModel();
			((PrepaidInfoModel)mBaseInfoModel).setOthermoney(responseObj.getString("module"));
			break;
		case 6://回拨
			// Callback replies carry no payload beyond the success flag and the error codes.
			mBaseInfoModel = new CallbackInfoModel();
			break;
		case 10:
			mBaseInfoModel = new BaseInfoModel<Map<String, Object>>();
			JSONObject moduleObj = (JSONObject)responseObj.get("module");
			Map<String, Object> images = new HashMap<String, Object>();
			// Both images must be present. If either key is missing, the map stays empty but is
			// still added, so the list holds one empty map.
			if(moduleObj.opt("image1") != null && moduleObj.opt("image2") != null){
				Object o1 = moduleObj.get("image1");
				Object o2 = moduleObj.get("image2");
				
				images.put("image1", o1);
				images.put("image2", o2);
			}
			List<Map<String, Object>> imageList =  new ArrayList<Map<String,Object>>();
			imageList.add(images);
			mBaseInfoModel.setLists(imageList);
			break;
		default:
			break;
		}

		
		// success is read again here for every request id that reaches this point, so a reply
		// without it throws even after its model was built.
		mBaseInfoModel.setSuccess(responseObj.getBoolean("success"));
		mBaseInfoModel.setErrorCodes(errorCodes);
		return mBaseInfoModel;
	}

}
