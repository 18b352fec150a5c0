/*
 * Shows MessageBeen rows taken from AdapterHelper2's list using the listitem_message layout, with
 * views cached in a holder stored in the row's tag. Title, cover and publish date that are blank
 * by StringUtil.isBlank are shown as empty text, so a recycled row never keeps an earlier row's
 * text. The picture is loaded by a BitmapUtils created on every bind.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.viewmodels.MessageBeen;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends AdapterHelper2 {

	/**
	 * Hides the protected mContext of AdapterHelper2; the constructor gives both fields the same
	 * context.
	 */
	private Context mContext;
	@SuppressWarnings("unused")
	private List mMessageList;

	public MessageAdapter(Context context, List<?> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.listitem_message, null);
			holder = new ViewHolder();
			holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tvMessageDesc = (TextView) convertView.findViewById(R.id.tv_message_desc);
			holder.ivMessageIcon = (ImageView) convertView.findViewById(R.id.iv_message_icon);
			holder.ivMessagePic = (ImageView) convertView.findViewById(R.id.iv_message_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every element in the list must be a MessageBeen, or this cast throws.
		MessageBeen messageBeen = (MessageBeen) getItem(position);
		// A new instance is created for every bind instead of one per adapter.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);

		holder.tvMessageDesc.setText(StringUtil.isBlank(messageBeen.getTitle()) ? "" : messageBeen.getTitle());

		// With no image URL, the recycled ivMessagePic is cleared of the bitmap it was last given.
		if (!StringUtil.isBlank(messageBeen.getImage())) {
			bitmapUtils.display(holder.ivMessagePic, messageBeen.getImage());
		} else {
			holder.ivMessagePic.setImageDrawable(null);
		}
		holder.tvMessageContent.setText(StringUtil.isBlank(messageBeen.getCover()) ? "" : messageBeen.getCover());

		holder.tvMessageTime.setText(StringUtil.isBlank(messageBeen.getPublishDate()) ? "" : messageBeen
				.getPublishDate());

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView ivMessageIcon;
		TextView tvMessageTime;
		ImageView ivMessagePic;
		TextView tvMessageContent;
		TextView tvMessageDesc;
	}

}
