/*
 * Backs a RecyclerView list of channels with two lists: channels holds the full set, and
 * filteredChannels holds the rows actually shown. setChannels replaces the full set and sorts it.
 * sortChannels keeps the sort key and direction in Prefs, sorts in place and reruns the current
 * keyword filter, whose publishResults swaps in the new visible list. Each bound row gets a
 * ChannelClickListener that moves the selection and either plays the channel through
 * sendPlayMessage or, for a private channel with no stored code, opens showAccessCodeDialog.
 */
package org.talvolio.android.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.talvolio.android.R;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.ChannelEnums;
import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.db.DbHelper;
import org.talvolio.android.dialog.AccessCodeDialog;
import org.talvolio.android.dialog.AccessCodeDialog.AccessCodeDialogBuilder;
import org.talvolio.android.dialog.AccessCodeDialog.AccessCodeDialogBuilder.AccessCodeOkListener;
import org.talvolio.android.dialog.AccessCodeDialog.AccessCodeDialogBuilder.AccessCodeCancelListener;
import org.talvolio.android.utils.AccessCodeHolder;
import org.talvolio.android.utils.Prefs;

public final class ChannelAdapter extends RecyclerView.Adapter {
	public Context context;
	final static String TAG = "ChAdapter";
	/**
	 * Full list, sorted in place; the filter always reads from it.
	 */
	public ArrayList<ChannelBean> channels = new ArrayList<>();
	/**
	 * Rows on screen; getItemCount and onBindViewHolder index into it, and publishResults replaces
	 * it.
	 */
	ArrayList<ChannelBean> filteredChannels = new ArrayList<>();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
	/**
	 * Index into filteredChannels of the highlighted row, set by ChannelClickListener; -1 means
	 * none.
	 */
	int selectedPosition = -1;
	private ChannelFilter filter = new ChannelFilter();
	/**
	 * Last search text, reapplied after every sort so the visible rows follow the new order.
	 */
	private String keyword = "";
	public DbHelper dbHelper;

	public ChannelAdapter(Context context) {
		this.context = context;
		this.dbHelper = new DbHelper(this.context);
	}

	private DbHelper getDbHelper() {
		return dbHelper;
	}

	private void closeDb() {
		dbHelper.openHelper.close();
	}

	/**
	 * Copies the given items into channels, then sorts by the stored key with no direction change.
	 */
	public void setChannels(List<ChannelBean> list) {
		channels.clear();
		channels.addAll(list);
		sortChannels("", false);
		notifyDataSetChanged();
	}

	public final void filterChannels(String keyword) {
		this.keyword = keyword;
		filter.filter(keyword);
	}

	/**
	 * An empty sortKey means the stored key, default start time. With the stored key, the stored
	 * order is kept, or negated when toggle is true. A new key is saved and the order reset to 1.
	 * Example: stored NAME with order 1; sortChannels("SP_SORTBY_NAME", true) saves -1 and sorts
	 * names Z to A; sortChannels("SP_SORTBY_TRENDING", false) then saves TRENDING with order 1.
	 */
	public final void sortChannels(String sortKey, boolean toggle) {
		final String key = Prefs.getString("SP_SORTBY", "SP_SORTBY_STARTTIME");
		if (sortKey.equals("")) sortKey = key;

		int order = Prefs.getInt("SP_SORTBY_ORDER");
		if (sortKey.equals(key)) {
			if (toggle) {
				order = -order;
				Prefs.putInt("SP_SORTBY_ORDER", order);
			}
		}
		else {
			Prefs.putString("SP_SORTBY", sortKey);
			Prefs.putInt("SP_SORTBY_ORDER", 1);
			order = 1;
		}

		final int sortOrder = order;
		final String sortBy = sortKey;
		Collections.sort(channels, new Comparator() {
			public int compare(final Object o1, final Object o2) {
				ChannelBean channel1 = (ChannelBean)o1;
				ChannelBean channel2 = (ChannelBean)o2;

				// For start time and trending, order 1 puts larger values first. Example: start
				// times 100 and 200 with order 1: 100 is not greater and not equal, so 1 is
				// returned and 200 comes first. Name and region multiply compareTo by the order,
				// so 1 is ascending. An unknown key returns 1.
				switch (sortBy) {
					case "SP_SORTBY_STARTTIME":
						if (channel1.startTime > channel2.startTime) {
							return (-sortOrder);
						}
						else {
							return (channel1.startTime == channel2.startTime ? 0 : sortOrder);
						}
					case "SP_SORTBY_TRENDING":
						if (channel1.trending > channel2.trending) {
							return (-sortOrder);
						}
						else {
							return (channel1.trending == channel2.trending ? 0 : sortOrder);
						}
					case "SP_SORTBY_NAME":
						return channel1.name.compareTo(channel2.name) * sortOrder;
					case "SP_SORTBY_REGION":
						return channel1.from.compareTo(channel2.from) * sortOrder;
				}

				return 1;
			}
		});

		// Filtering runs asynchronously, so the visible list changes only when publishResults
		// runs; the notify below redraws the old filtered rows.
		filterChannels(this.keyword);
		notifyDataSetChanged();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View x = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
		return new ChannelViewHolder(x);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		final ChannelViewHolder _viewHolder = (ChannelViewHolder)vh;
		final ChannelBean _channelBean = filteredChannels.get(position);
		_viewHolder.nameView.setText(_channelBean.name);
		// startTime is in seconds; the 1000L makes the product a long millisecond value so it
		// cannot overflow int.
		_viewHolder.infoView.setText(dateFormat.format(_channelBean.startTime*1000L) + " " + _channelBean.from);
		String sortBy = Prefs.getString("SP_SORTBY", "");
		// A lock marks private channels unless sorting by region. In region sort, the icon is
		// looked up by name, e.g. from "DE" gives region_de in mipmap.
		if (!sortBy.equals("SP_SORTBY_REGION") && _channelBean.type.equals("private")) {
			_viewHolder.iconView.setImageResource(R.mipmap.locked);
		}
		else if (sortBy.equals("SP_SORTBY_REGION") && !_channelBean.from.equals("")) {
			// Set the region's icon
			Resources resources = context.getResources();
			@SuppressWarnings("SpellCheckingInspection") final int resourceId = resources.getIdentifier("region_" + _channelBean.from.toLowerCase(), "mipmap", context.getPackageName());
			_viewHolder.iconView.setImageResource(resourceId);
		}
		else {
			// Resource 0 clears any icon left from a recycled row.
			_viewHolder.iconView.setImageResource(0);
		}
		_viewHolder.nameView.setTag(_channelBean.chid);

		// Change background color of selected items in list view
		if (selectedPosition == position) {
			// Both branches set a color because recycled views would otherwise keep an old
			// highlight.
			_viewHolder.layoutView.setBackgroundColor(0xFFBB9564);
		}
		else {
			_viewHolder.layoutView.setBackgroundColor(Color.TRANSPARENT);
		}
		// The position is captured at bind time and becomes selectedPosition when the row is
		// tapped.
		vh.itemView.setOnClickListener(new ChannelClickListener(this, position, _channelBean));
	}

	// Asks for the access code of a private channel
	void showAccessCodeDialog(ChannelBean bean) {
		AccessCodeDialogBuilder builder = new AccessCodeDialogBuilder(context);
		// The holder is shared by the builder and the save listener; the entered code reaches the
		// database through it.
		AccessCodeHolder holder = new AccessCodeHolder();
		AccessCodeSaveListener saveListener = new AccessCodeSaveListener(this, holder, bean);
		builder.codeHolder = holder;
		builder.okListener = saveListener;
		LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AccessCodeDialog dialog = new AccessCodeDialog(builder.context);
		// The title must be dropped before any content is added to the dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		attributes.y = AutoUtils.getPercentWidthSize(500);
		// The dialog hangs from the top, offset down by y.
		attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		attributes.dimAmount = 0.6F;
		window.setAttributes(attributes);
		View view = inflater.inflate(R.layout.pop_access_code, null);
		AutoUtils.auto(view, 3, 2);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		EditText code1 = view.findViewById(R.id.et_ac1);
		EditText code2 = view.findViewById(R.id.et_ac2);
		EditText code3 = view.findViewById(R.id.et_ac3);
		EditText code4 = view.findViewById(R.id.et_ac4);
		// Chains the four fields in order; the last field gets no watcher.
		code1.addTextChangedListener(builder.nextFieldWatcher(code1, code2));
		code2.addTextChangedListener(builder.nextFieldWatcher(code2, code3));
		code3.addTextChangedListener(builder.nextFieldWatcher(code3, code4));
		builder.errorView = view.findViewById(R.id.error);
		// Invisible keeps the error line's space in the layout.
		builder.errorView.setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			code1.setShowSoftInputOnFocus(true);
		}
		builder.positiveButton = view.findViewById(R.id.positiveButton);
		if (builder.okListener != null) {
			builder.positiveButton.setOnClickListener(new AccessCodeOkListener(builder, code1, code2, code3, code4, dialog));
		}
		builder.negativeButton = view.findViewById(R.id.negativeButton);
		builder.negativeButton.setOnClickListener(new AccessCodeCancelListener(builder, dialog));
		dialog.setContentView(view);
		dialog.show();
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The forced keyboard stays up until the
		// dismiss or cancel listener hides it.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		// Both listeners hide the keyboard that was forced open just above.
		dialog.setOnDismissListener(new DialogDismissListener(this, inputMethodManager));
		dialog.setOnCancelListener(new DialogCancelListener(this, inputMethodManager));
	}

	/**
	 * Posts what 80 to TalvoLio.handler with the channel's chid, address, name, access code and
	 * the BSLIVE type. Public channels pass an empty code.
	 */
	static void sendPlayMessage(ChannelBean bean, String accessCode) {
		Message message = new Message();
		message.what = 80;
		Bundle bundle = new Bundle();
		bundle.putInt("chid", bean.chid);
		bundle.putString("url", bean.address);
		bundle.putString("name", bean.name);
		bundle.putString("accessCode", accessCode);
		bundle.putString("type", ChannelEnums.ChannelType.BSLIVE.name());
		message.setData(bundle);
		TalvoLio.handler.sendMessage(message);
	}

	@Override
	public final int getItemCount() {
		// Counts the filtered list, so it matches the list onBindViewHolder reads.
		return filteredChannels.size();
	}

	private Filter getFilter() {
		return filter;
	}

	/**
	 * Looks up the row's views once per holder so binding does not search the layout again.
	 */
	final class ChannelViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView infoView;
		ImageView iconView;
		RelativeLayout layoutView;

		public ChannelViewHolder(View v) {
			super(v);
			this.nameView = v.findViewById(R.id.channel_name);
			this.infoView = v.findViewById(R.id.channel_info);
			this.iconView = v.findViewById(R.id.attr_icon);
			this.layoutView = v.findViewById(R.id.channel_layout);
			AutoUtils.auto(v, 3, 2);
		}
	}

	private final class ChannelFilter extends Filter {
		/**
		 * Runs on a worker thread under Filter. Matches case-insensitively on name or region:
		 * "ber" keeps a channel named "Berlin" or one whose from contains "ber". The constraint
		 * must not be null, so filterChannels needs a non-null keyword.
		 */
		protected final FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();
			FilterResults fr = new FilterResults();

			ArrayList<ChannelBean> values = new ArrayList<>();
			if (filterString.equals("")) {
				// A copy, not channels itself, since the next publishResults clears the old
				// visible list and would otherwise empty the full list.
				values = (ArrayList<ChannelBean>)channels.clone();
				fr.count = values.size();
				fr.values = values;
			}
			else {
				for (int i=0; i<channels.size(); i++) {
					// Collect the channels matching the search text
					if (channels.get(i).name.toLowerCase().contains(filterString)
							|| channels.get(i).from.toLowerCase().contains(filterString)) {
						values.add(channels.get(i));
					}
				}

				fr.count = values.size();
				fr.values = values;
			}

			return fr;
		}

		protected final void publishResults(CharSequence constraint, FilterResults results) {
			// Update the filtered list
			// Empties only the previous result list. The new list replaces it.
			filteredChannels.clear();
			filteredChannels = (ArrayList<ChannelBean>)results.values;
			notifyDataSetChanged();
		}
	}
}
