/*
 * Adds nothing to BaseInfoModel and only gives bind replies their own type.
 */
package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class BindNumModel extends BaseInfoModel {
}
