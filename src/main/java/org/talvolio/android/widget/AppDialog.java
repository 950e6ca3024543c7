/*
 * Builds an AppDialog from the inflated app_dialog layout. The builder finds the buttons, button
 * bar and progress bar up front, the setters fill in the title and show a button with its text and
 * listener, and create sets the message text and makes the view the dialog's content. These fields
 * are public, so a caller can still reach the progress bar and buttons after create.
 */
package org.talvolio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.talvolio.android.R;

/**
 * A dialog with a title, a message, the buttons that were set and a progress bar that is hidden
 * until a download starts. A button's click does not dismiss the dialog by itself.
 */
public class AppDialog extends Dialog {

	public AppDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AppDialog dialog;
		private final View view;
		/**
		 * Read only in create, so it must be set before create is called; later changes are not
		 * shown.
		 */
		public String message;
		public Button positiveButton;
		public Button negativeButton;
		public View buttonBar;
		public ProgressBar progressBar;

		public Builder(Context context) {
			dialog = new AppDialog(context);
			view = LayoutInflater.from(context).inflate(R.layout.app_dialog, null);
			positiveButton = view.findViewById(R.id.positiveButton);
			negativeButton = view.findViewById(R.id.negativeButton);
			buttonBar = view.findViewById(R.id.buttonBar);
			progressBar = view.findViewById(R.id.progressBar);
		}

		public Builder setTitle(int title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			show(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			show(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
			return this;
		}

		private void show(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			// The listener gets this dialog and the button constant, for example BUTTON_NEGATIVE
			// for the negative button, and must dismiss the dialog itself if it should close.
			button.setOnClickListener(v -> listener.onClick(dialog, which));
		}

		public AppDialog create() {
			((TextView) view.findViewById(R.id.message)).setText(message);
			// Reuses the same dialog and view, so calling create twice returns the same object.
			dialog.setContentView(view);
			return dialog;
		}
	}
}
