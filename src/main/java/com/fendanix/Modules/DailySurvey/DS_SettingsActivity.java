/*
 * Lets the user edit the default survey temperature and saves the typed text to shared preferences
 * when the close button or Back is used.
 */
package com.fendanix.Modules.DailySurvey;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

public class DS_SettingsActivity extends Activity {

    TextView closeButton;
    EditText temperatureField;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey_settings);

        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);

        closeButton = (TextView) findViewById(R.id.tv_Close);
        temperatureField = (EditText) findViewById(R.id.et_DefaultTemperature);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemperature();
            }
        });
    }

    /**
     * Stores the field text as it is, so an empty field saves an empty string; apply writes in the
     * background, then the activity finishes.
     */
    private void saveTemperature() {
        prefsEditor = prefs.edit();
        prefsEditor.putString("Survey_DefaultTemperature", temperatureField.getText().toString());
        prefsEditor.apply();
        finish();
    }

    /**
     * Back also saves, so leaving by either route keeps the typed value.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveTemperature();
    }
}
