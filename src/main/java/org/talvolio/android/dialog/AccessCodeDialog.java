/*
 * Supplies the parts of the access code dialog: a watcher that moves focus from one code field to
 * the next, an OK listener that joins the four fields, and a cancel listener. The builder carries
 * the state they share: the error view, the code holder and the listener told about a confirmed
 * code. The caller must fill these in before a click arrives.
 */
package org.talvolio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.talvolio.android.utils.AccessCodeHolder;

/**
 * Asks for the four characters of a private channel's access code. The caller builds its content.
 */
public class AccessCodeDialog extends Dialog {

	public AccessCodeDialog(Context context) {
		super(context);
	}

	public static class AccessCodeDialogBuilder {
		public Context context;
		/**
		 * Receives the joined code just before okListener is called.
		 */
		public AccessCodeHolder codeHolder;
		/**
		 * Called with the dialog and BUTTON_POSITIVE once all four fields hold text.
		 */
		public DialogInterface.OnClickListener okListener;
		public TextView errorView;
		public Button positiveButton;
		public Button negativeButton;

		public AccessCodeDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Moves the focus to next once current holds its character.
		 */
		public TextWatcher nextFieldWatcher(final EditText current, final EditText next) {
			return new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// Only a non-empty field moves the focus on; clearing a field leaves the focus
					// where it is.
					if (current.length() > 0) {
						next.requestFocus();
					}
				}
			};
		}

		/**
		 * Hands the joined code on when all four fields are filled, otherwise shows the error line.
		 */
		public static class AccessCodeOkListener implements View.OnClickListener {
			final AccessCodeDialogBuilder builder;
			final EditText[] fields;
			final AccessCodeDialog dialog;

			public AccessCodeOkListener(AccessCodeDialogBuilder builder, EditText code1, EditText code2,
					EditText code3, EditText code4, AccessCodeDialog dialog) {
				this.builder = builder;
				this.fields = new EditText[]{code1, code2, code3, code4};
				this.dialog = dialog;
			}

			public void onClick(View view) {
				StringBuilder code = new StringBuilder();
				// Stops at the first empty field, showing the error line and keeping the dialog
				// open; for example K, 7, P and an empty fourth field give no code and call
				// nothing.
				for (EditText field : fields) {
					if (field.length() == 0) {
						builder.errorView.setVisibility(View.VISIBLE);
						return;
					}
					code.append(field.getText());
				}
				// The holder is filled before okListener runs, so the listener can read the code,
				// and the dialog is dismissed only after the listener returns.
				builder.codeHolder.code = code.toString();
				builder.okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		}

		public static class AccessCodeCancelListener implements View.OnClickListener {
			final AccessCodeDialog dialog;

			public AccessCodeCancelListener(AccessCodeDialogBuilder builder, AccessCodeDialog dialog) {
				this.dialog = dialog;
			}

			public void onClick(View view) {
				// cancel rather than dismiss, so a cancel listener set on the dialog also runs
				// before it closes.
				dialog.cancel();
			}
		}
	}
}
