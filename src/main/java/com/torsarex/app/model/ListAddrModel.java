/*
 * Carries a list of AddrModel entries alongside BasePageModel's data. The getter returns the
 * stored list itself, which is null until set.
 */
package com.torsarex.app.model;

import com.torsarex.app.model.base.BasePageModel;

import java.util.List;

public class ListAddrModel extends BasePageModel {
	
	/**
	 * The setter assigns this field without this., since the parameter name differs in case.
	 */
	private List<AddrModel> UserAddressList;

	public List<AddrModel> getUserAddressList() {
		return UserAddressList;
	}

	public void setUserAddressList(List<AddrModel> userAddressList) {
		UserAddressList = userAddressList;
	};
	

}
