/*
 * Keeps one list that getItemCount reads and setList replaces.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list. Subclasses create and bind the holders; getList() is the live
 * list (changes to it show after dataSetChange()).
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected Context mContext;
	private List<T> mList = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mContext = context;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The list passed in is kept itself, not copied, and null becomes an empty list, so
		// getItemCount never meets null.
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/**
	 * Needed after edits made in place through getList(), which the adapter cannot see on its own.
	 */
	public void dataSetChange() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}
}
