/*
 * Builds a non-cancelable input dialog for editing a port settings string, in the same way as
 * PortNameDialog. newInstance stores the tag, the button labels, the flags and the current
 * settings in the arguments. onCreateDialog prefills an EditText from them. OK returns the edited
 * text through sendResult under the intent_key_port_settings extra.
 */
package com.fendanix.AdminVUE.StarMicronics;

import android.text.InputType;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class PortSettingsDialog extends BaseInputDialog {
   public static PortSettingsDialog newInstance(String tag, String portSettings) {
      PortSettingsDialog dialog = new PortSettingsDialog();
      Bundle args = new Bundle();
      args.putString("bundle_dialog_tag", tag);
      args.putBoolean("bundle_cancel", false);
      args.putBoolean("bundle_callback", true);
      args.putString("bundle_label_positive", "OK");
      args.putString("bundle_label_negative", "Cancel");
      args.putString("intent_key_port_settings", portSettings);
      dialog.setArguments(args);
      // Non-cancelable, so back and outside touches leave the dialog open until a button is
      // pressed.
      dialog.setCancelable(false);
      return dialog;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Bundle args = this.getArguments();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setMessage("Please enter the port settings.");
      this.configureBuilder(builder);
      final EditText portSettingsInput = new EditText(this.getActivity());
      portSettingsInput.setInputType(InputType.TYPE_CLASS_TEXT);
      // The prefill is taken from the arguments rather than from savedInstanceState, so recreation
      // restores the value originally passed in.
      portSettingsInput.setText(args.getString("intent_key_port_settings"));
      builder.setView(portSettingsInput);
      builder.setPositiveButton(args.getString("bundle_label_positive"), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            Intent result = new Intent();
            // The marker extra uses its own key as its value, so the caller can detect a positive
            // answer just by the key's presence.
            result.putExtra("bundle_label_positive", "bundle_label_positive");
            result.putExtra("intent_key_port_settings", portSettingsInput.getText().toString());
            // The dialog tag from the arguments travels with the result, letting one receiver
            // handle several dialogs.
            PortSettingsDialog.this.sendResult(args.getString("bundle_dialog_tag"), result);
            dialog.dismiss();
         }
      });
      return builder.create();
   }
}
