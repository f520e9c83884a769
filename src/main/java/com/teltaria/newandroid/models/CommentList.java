/*
 * Parses a response's "comments" array into Comment objects holding user name, text and integer
 * rank, kept in array order.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends JSONModel {

	public static class Comment {
		public String user_name;
		public String content;
		public int comment_rank;
	}

	private List<Comment> comments = new ArrayList<Comment>();

	public CommentList(JSONObject jsonObject) {
		super(jsonObject);
		// A bad field ends the loop and is only logged: comments parsed before it are kept and the
		// rest are dropped. A missing array leaves the list empty.
		try {
			JSONArray commentArray = jsonObject.getJSONArray("comments");
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject commentObject = commentArray.getJSONObject(i);
				Comment comment = new Comment();
				comment.user_name = commentObject.getString("user_name");
				comment.content = commentObject.getString("content");
				comment.comment_rank = commentObject.getInt("comment_rank");
				comments.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Comment> getComments() {
		return comments;
	}
}
