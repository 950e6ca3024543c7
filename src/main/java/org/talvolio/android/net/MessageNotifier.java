/*
 * Fetches pending messages with an OkGo GET and shows them in a MessagePopup anchored to the
 * top-right of the given layout. All message texts are joined into one popup. The popup is created
 * at most once per notifier, so responses that arrive after it exists show nothing new. Every
 * successful response posts 50 to TalvoLio.handler whether or not it parsed, a network error posts
 * 651, and cached responses are ignored.
 */
package org.talvolio.android.net;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.talvolio.android.R;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.MessageInfo;
import org.talvolio.android.widget.MessagePopup;

public final class MessageNotifier {
	/**
	 * Layout the popup is shown over; its context also supplies the title string.
	 */
	RelativeLayout anchor;
	MessagePopup popup;

	public MessageNotifier(RelativeLayout anchor) {
		this.anchor = anchor;
	}
	public void getPopup() {
		if ("https://msg.example/api/v1/message/"
				.equals("")) {
			return;
		}
		((GetRequest) OkGo.get("https://msg.example/api/v1/message/").tag(this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String msg, Call call, Response response) {
						String content = null;
						try {
							List<MessageInfo> messages = JSON.parseArray(msg, MessageInfo.class);
							// A null parse result throws here and is handled by the catch below,
							// the same way as malformed JSON.
							int count = messages.size();
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									// Joins each message's content.init with newlines: "a", "b",
									// "c" give "a\nb\nc".
									content = (content == null) ? messages.get(i).content.init : (content + "\n" + messages.get(i).content.init);
								}
								// The null check on popup keeps a later response from stacking a
								// second popup.
								if (content != null && popup == null) {
									popup = new MessagePopup(anchor.getContext(),
											anchor.getContext().getString(R.string.message),
											content, false,
											R.drawable.message_icon);
									popup.setAnimationStyle(R.style.anim_menu_bottombar);
									popup.setBackgroundDrawable(new BitmapDrawable());
									// 20 and 60 go through AutoUtils.getPercentWidthSize and
									// become the x and y offsets from the anchor's top-right
									// corner.
									int offsetX = AutoUtils.getPercentWidthSize(20);
									int offsetY = AutoUtils.getPercentWidthSize(60);
									int[] location = new int[2];
									anchor.getLocationOnScreen(location);
									popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
									popup.onShown();
								}
							}
				    	} catch (Exception e) {
				    		Log.d("BSMsg", "parse msg data error!");
				    	} finally {
				    		TalvoLio.handler.sendEmptyMessage(50);
				    	}
					}

					@Override
					public void onCacheSuccess(String msg, Call call) {
						// Cached messages are not shown.
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						TalvoLio.handler.sendEmptyMessage(651);
					}
				});
	}
	
	private void showPopup(String content) {
		popup = new MessagePopup(anchor.getContext(),
				anchor.getContext().getString(R.string.message),
				content, false,
				R.drawable.message_icon);
		popup.setAnimationStyle(R.style.anim_menu_bottombar);
		popup.setBackgroundDrawable(new BitmapDrawable());
		int offsetX = AutoUtils.getPercentWidthSize(20);
		int offsetY = AutoUtils.getPercentWidthSize(60);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
		popup.onShown();
	}
}
