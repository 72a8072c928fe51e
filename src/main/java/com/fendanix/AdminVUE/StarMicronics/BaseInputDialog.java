package com.fendanix.AdminVUE.StarMicronics;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the search screen's input dialogs: the arguments give the labels, and the entered
 * value goes back to the hosting screen under the dialog's tag.
 */
public abstract class BaseInputDialog extends DialogFragment {

	/** The screen that opened the dialog receives its result. */
	public interface Callback {
		void onDialogResult(String tag, Intent data);
	}

	/**
	 * Adds the negative button, which closes the dialog and reports it under the tag with no
	 * value.
	 */
	protected void configureBuilder(AlertDialog.Builder builder) {
		final String tag = getArguments().getString("bundle_dialog_tag");
		builder.setNegativeButton(getArguments().getString("bundle_label_negative"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent result = new Intent();
				result.putExtra("bundle_label_negative", "bundle_label_negative");
				sendResult(tag, result);
				dialog.dismiss();
			}
		});
	}

	protected void sendResult(String tag, Intent data) {
		if (getArguments().getBoolean("bundle_callback") && getActivity() instanceof Callback) {
			((Callback) getActivity()).onDialogResult(tag, data);
		}
	}
}
