/*
 * Wraps the image list of an upload reply. Each entry is a one-field object rather than a bare
 * string, so urls are read through getImageurl.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * Upload reply: the urls of the stored images.
 */
public class ListImageModel {

	private List<ImageModel> imageList;
	public List<ImageModel> getImageList() {
		return imageList;
	}
	public void setImageList(List<ImageModel> imageList) {
		this.imageList = imageList;
	}

	/** One stored image. */
	public static class ImageModel {

		private String imageurl;
		public String getImageurl() {
			return imageurl;
		}
		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
	}
}
