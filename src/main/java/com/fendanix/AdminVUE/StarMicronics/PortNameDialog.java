/*
 * Builds a non-cancelable input dialog that lets the user edit a port name. newInstance packs the
 * result tag, the button labels, the flags and the current name into the fragment arguments.
 * onCreateDialog reads those arguments back and prefills an EditText with the name. OK hands the
 * edited text to sendResult as an Intent, keyed by the same tag.
 */
package com.fendanix.AdminVUE.StarMicronics;

import android.text.InputType;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class PortNameDialog extends BaseInputDialog {
   public static PortNameDialog newInstance(String tag, String portName) {
      PortNameDialog dialog = new PortNameDialog();
      Bundle args = new Bundle();
      args.putString("bundle_dialog_tag", tag);
      args.putBoolean("bundle_cancel", false);
      args.putBoolean("bundle_callback", true);
      args.putString("bundle_label_positive", "OK");
      args.putString("bundle_label_negative", "Cancel");
      args.putString("intent_key_port_name", portName);
      dialog.setArguments(args);
      // The dialog is marked non-cancelable, so back presses and outside touches do not dismiss it
      // and a button must be used.
      dialog.setCancelable(false);
      return dialog;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Bundle args = this.getArguments();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setMessage("Please enter the port name.");
      this.configureBuilder(builder);
      final EditText portNameInput = new EditText(this.getActivity());
      portNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
      // The initial text comes from the arguments, so a re-created dialog starts again from the
      // name passed to newInstance.
      portNameInput.setText(args.getString("intent_key_port_name"));
      builder.setView(portNameInput);
      builder.setPositiveButton(args.getString("bundle_label_positive"), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            Intent result = new Intent();
            // The extra's value equals its own key, so the receiver only needs to test whether the
            // key is present.
            result.putExtra("bundle_label_positive", "bundle_label_positive");
            result.putExtra("intent_key_port_name", portNameInput.getText().toString());
            // The tag is read back from the arguments so the receiver can tell which dialog
            // produced this result.
            PortNameDialog.this.sendResult(args.getString("bundle_dialog_tag"), result);
            dialog.dismiss();
         }
      });
      return builder.create();
   }
}
