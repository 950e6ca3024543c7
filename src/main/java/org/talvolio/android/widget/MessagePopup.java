/*
 * A PopupWindow over the inflated message_popup layout, sized to its content, whose icon, title
 * and text are set once in the constructor. The automatic close is timed from onShown, not from
 * construction, so a popup that never gets onShown stays open.
 */
package org.talvolio.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.talvolio.android.R;

/**
 * Shows an icon, a title and a text, and closes itself a few seconds after it is shown.
 */
public class MessagePopup extends PopupWindow {
	/**
	 * Eight seconds; MessageTest idles the looper for ten, which outlasts it.
	 */
	static final long SHOWN_MILLIS = 8000;

	public MessagePopup(Context context, String title, String content, boolean focusable, int icon) {
		super(LayoutInflater.from(context).inflate(R.layout.message_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		View view = getContentView();
		((ImageView) view.findViewById(R.id.message_icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.message_title)).setText(title);
		((TextView) view.findViewById(R.id.message_content)).setText(content);
	}

	/**
	 * Called once the popup is on screen.
	 */
	public void onShown() {
		getContentView().postDelayed(this::dismiss, SHOWN_MILLIS);
	}
}
