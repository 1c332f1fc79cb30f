/*
 * Generic serializable model adding a map of K to V, named module, to BaseModel's fields; the
 * setter stores the given map itself.
 */
package com.elrara.call.dial.model;

import com.elrara.call.comm.model.BaseModel;

import java.io.Serializable;
import java.util.Map;

public class PhonePasswordModel<K, V> extends BaseModel implements Serializable {

	private static final long serialVersionUID = 8519231492537894246L;

	private Map<K, V> module;

	public Map<K, V> getModule() {
		return module;
	}

	public void setModule(Map<K, V> module) {
		this.module = module;
	}

}
