/*
 * Stand-in for Umeng's update SDK (com.umeng.update): the answer of an update check. Status 0 an
 * update is out, 1 none, 2 no Wi-Fi, 3 time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
