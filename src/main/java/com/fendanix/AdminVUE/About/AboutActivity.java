package com.fendanix.AdminVUE.About;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendanix.AdminVUE.R;

public class AboutActivity extends Activity {

    EditText aboutText;
    EditText versionText;
    Button doneButton, emailButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; adding it
        // before super.onCreate makes it apply from the start.
        if (!AppUtils.enabled)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the title feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        emailButton = (Button) findViewById(R.id.buttonEmailFendanix);
        aboutText = (EditText) findViewById(R.id.editText1);
        versionText = (EditText) findViewById(R.id.editText2);

        String aboutTextString = "The AdminVUE mobile  application helps School Administrators stay informed and connected by providing day-to-day insight into a student's own academic experience.  AdminVUE works with the Synergy Student Information System (Synergy SIS) in much the same way as the Synergy Student Information System, allowing School Administrators to view a student's current class schedule, demographic information, classroom assignments, scores and attendance, print Re-Admit passes using a portable thermal printer and much more. ";

        aboutTextString = aboutTextString + "\n\n";

        aboutTextString = aboutTextString
                + "\nRequirements: \n" + "    - Only school districts using the Synergy Student Information System version 8.0 and higher can support the AdminVUE mobile application. \n" + "    - Requires wireless or 3G Internet connection.\n"
                + "    - The AdminVUE uses same user login as the Synergy Student Information System.  Please contact your School District's Administration office to verify Synergy Student Information System version and AdminVUE access information.";

        aboutText.setText(aboutTextString);
        aboutText.setTextSize(18);
        // Removing the key listener makes the EditText read-only while it still shows the text.
        aboutText.setKeyListener(null);


        // The version here and in the email subject are separate literals and must be changed
        // together.
        versionText.setText("Version 5.6.3 (Build 219)"
                + "\nCopyright Example Corp, 2020");
        versionText.setGravity(Gravity.CENTER);
        versionText.setKeyListener(null);

        doneButton = (Button) findViewById(R.id.bDone);
        SharedPreferences prefs = getSharedPreferences("MY_LANGUAGE", MODE_PRIVATE);
        // Falls back to "Done" when no translated label is stored under iOS_Done.
        String Done = prefs.getString("iOS_Done", "Done");
        doneButton.setText(Done);

        doneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        emailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                String mEmailID = "feedback@company.example";
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mEmailID});
                String versionStr = "AdminVUE Feedback (Android)- App Version:5.6.3 (Build 219)";
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, versionStr);
                // The chooser lets the user pick the sending app each time.
                startActivity(Intent.createChooser(i, "Send email using: "));
            }
        });
    }
}
