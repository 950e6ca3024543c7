/*
 * Fetches the channel list with an OkGo GET and hands the body, fresh or from OkGo's cache, to a
 * ChannelParseThread that fills the shared static channels list. Either kind of failure posts 21
 * to TalvoLio.handler instead; success is reported later by the parse thread with 20.
 */
package org.talvolio.android.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import okhttp3.Call;
import okhttp3.Response;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ChannelBean;

@ThreadSafe
public final class ChannelRepository {
	private static final String TAG = "BSChannel";
	@GuardedBy("this")
	public static volatile ArrayList<ChannelBean> channels = new ArrayList<ChannelBean>();

	public ChannelRepository() {
		super();
	}

	/**
	 * Tagging the request with this instance lets OkGo cancel it by tag; each call starts a new
	 * request and, on success, a new parse thread.
	 */
	public synchronized void loadChannels() {
		if ("http://chlist.example/v1/channels".equals("")) {
			return;
		}
		((GetRequest) OkGo.get("http://chlist.example/v1/channels").tag(this))
				.execute(new StringCallback() {

					@Override
					public void onSuccess(String msg, Call call, Response response) {
						new ChannelParseThread(ChannelRepository.this, msg).start();
					}

					@Override
					public void onCacheSuccess(String msg, Call call) {
						new ChannelParseThread(ChannelRepository.this, msg).start();
					}

					@Override
					public void onCacheError(Call call, Exception e) {
						TalvoLio.handler.sendEmptyMessage(21);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						TalvoLio.handler.sendEmptyMessage(21);
					}
				});
	}

	private void parseChannels(String json) {
		new ChannelParseThread(this, json).start();
	}
}
