/*
 * Shows the comments for one product. onCreate requests them by the goods id passed in the intent.
 * On success the callback swaps in the parsed list and notifies the adapter, which reads the
 * activity's comments field directly for its count and rows. The progress view stays visible until
 * the request succeeds or fails.
 */
package com.teltaria.newandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.models.CommentList;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 商品评论列表
 */
public class GoodsCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts empty, so the list shows no rows before the response arrives; on success it is
	 * replaced as a whole rather than filled in place.
	 */
	private List<CommentList.Comment> comments = new ArrayList<CommentList.Comment>();
	private CommentAdapter adapter = new CommentAdapter();
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_comment);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
		final View progress_view = findViewById(R.id.progress_view);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is the string extra stored under GoodsDetailsActivity.GOODS_ID by the page that
		// opened this one.
		params.add(new NameValuePair("goods_id", getIntent().getStringExtra(GoodsDetailsActivity.GOODS_ID)));
		jsonService.comments(this, params, new JSONCallback() {
			@Override
			public void onSuccess(JSONModel jsonModel) {
				progress_view.setVisibility(View.GONE);
				// Reassigning the field and then notifying makes getCount and getView read the new
				// list.
				comments = ((CommentList) jsonModel).getComments();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				progress_view.setVisibility(View.GONE);
				UIHelper.showTip(GoodsCommentActivity.this, "评论加载失败!");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the page.
		finish();
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one and inflates a new row only
			// otherwise.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.goods_comment_item, null);
			// The rank sets how many characters are cut from the five-star string: a rank of 3
			// shows the first three stars.
			CommentList.Comment comment = comments.get(position);
			((TextView) view.findViewById(R.id.username_tv)).setText(comment.user_name);
			((TextView) view.findViewById(R.id.content_tv)).setText(comment.content);
			// 评分显示为星星
			((TextView) view.findViewById(R.id.star_warp_view)).setText("★★★★★".substring(0, comment.comment_rank));
			return view;
		}
	}
}
