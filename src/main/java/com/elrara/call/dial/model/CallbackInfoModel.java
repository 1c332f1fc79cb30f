package com.elrara.call.dial.model;

import com.elrara.call.comm.model.BaseInfoModel;

/**
 * 回拨返回信息
 */
public class CallbackInfoModel extends BaseInfoModel {

}
