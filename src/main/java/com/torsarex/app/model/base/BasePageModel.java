/*
 * Paging state for the list replies that extend it. Example: currentPage 2 and pageCount 5 leave
 * three more pages; once currentPage reaches pageCount, none remain.
 */
package com.torsarex.app.model.base;

import java.io.Serializable;

/**
 * Paging fields of a list reply; both stay 0 when the reply leaves them out.
 */
public class BasePageModel implements Serializable {

	private int currentPage;
	private int pageCount;
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
