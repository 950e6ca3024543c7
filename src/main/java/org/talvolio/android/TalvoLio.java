/*
 * Builds the main screen. It adds the channel list below the sort bar in code, wires the search
 * field to the adapter's filter, then starts the channel load, the update check and the message
 * fetch. Results come back as messages on a static main-looper handler, which, by the message's
 * what value, refreshes the list, offers an update, opens a player or closes the screen. The
 * handler is assigned first, and the adapter is built before any of that work starts, so both
 * exist when a result arrives.
 */
package org.talvolio.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.talvolio.android.beans.UpdateInfo;
import org.talvolio.android.channel.ChannelAdapter;
import org.talvolio.android.net.ChannelRepository;
import org.talvolio.android.net.MessageNotifier;
import org.talvolio.android.net.UpdateChecker;

/**
 * The main screen: the channel list with its search field and sort buttons. It starts the channel
 * load, the update check and the messages, and its handler answers what they send.
 */
public class TalvoLio extends Activity {
	public static Handler handler;
	ChannelAdapter channelAdapter;
	UpdateChecker updateChecker;
	MessageNotifier messageNotifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Bound to the main looper, so every case runs on the UI thread whichever thread sent the
		// message; the field is static and public, and each onCreate replaces it.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 20:
						// Hands the adapter the repository's static channel list as it stands when
						// the message is handled.
						channelAdapter.setChannels(ChannelRepository.channels);
						break;
					case 60:
						UpdateInfo info = UpdateChecker.updateInfo;
						// Offers only a strictly newer release: with AppConfig.versionCode 10, a
						// release versionCode of 11 shows the dialog and 10 does not; a null
						// answer or null release is ignored.
						if (info != null && info.release != null && info.release.versionCode > AppConfig.versionCode) {
							updateChecker.showUpdateDialog();
						}
						break;
					// The data bundle must carry a url string, and the whole bundle is copied into
					// the intent's extras, so the player also gets the other values it holds.
					case 80:
						// The device's player plays the channel.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getData().getString("url")))
								.putExtras(msg.getData()));
						break;
					case 9999:
						finish();
						break;
				}
			}
		};
		channelAdapter = new ChannelAdapter(this);
		// The list is built in code; its id lets findViewById reach it, BELOW keeps it under the
		// sort bar, and MATCH_PARENT fills the rest of main_layout.
		RecyclerView channelList = new RecyclerView(this);
		channelList.setLayoutManager(new LinearLayoutManager(this));
		channelList.setAdapter(channelAdapter);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.sort_bar);
		channelList.setId(R.id.channel_list);
		RelativeLayout mainLayout = findViewById(R.id.main_layout);
		mainLayout.addView(channelList, params);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Filters after every edit with the field's full current text, including the empty
			// string when the field is cleared.
			public void afterTextChanged(Editable s) {
				channelAdapter.filterChannels(s.toString());
			}
		});

		// Each of these starts once per onCreate, after the handler and adapter that answer their
		// results are in place.
		new ChannelRepository().loadChannels();
		updateChecker = new UpdateChecker(this);
		updateChecker.checkUpdate();
		messageNotifier = new MessageNotifier(mainLayout);
		messageNotifier.getPopup();
	}

	/**
	 * Called by each sort button, whose tag is its sort key.
	 */
	public void sort(View button) {
		// The tag must be a String or the cast throws; every press passes true, and the adapter
		// decides what a repeated key does.
		channelAdapter.sortChannels((String) button.getTag(), true);
	}
}
