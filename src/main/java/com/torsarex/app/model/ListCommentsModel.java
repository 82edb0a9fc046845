/*
 * Holds the comments array of one reply as a typed List of CommentsModel; test it for null before
 * reading its size.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * One page of comments; the list stays null until set.
 */
public class ListCommentsModel {

	private List<CommentsModel> commentsList;
	public List<CommentsModel> getCommentsList() {
		return commentsList;
	}
	public void setCommentsList(List<CommentsModel> commentsList) {
		this.commentsList = commentsList;
	}
}
