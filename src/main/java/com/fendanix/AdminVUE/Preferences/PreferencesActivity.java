/*
 * Runs the settings screen: onCreate reads each stored value from the "AdminVUEPreferences" shared
 * preferences into its widget, and each widget writes its value back as soon as the user changes
 * it. Check boxes save through onCheckBoxChanged (string flags "1"/"0") or saveBoolean (boolean
 * keys). Text fields save through TextWatchers. List rows (alarm, success sound, failure sound,
 * barcode device, default screen) open an ActionPopup whose item handler may play a preview and
 * then stores the chosen title. The restore block runs before any change listener is attached, so
 * loading values never writes them back.
 */
package com.fendanix.AdminVUE.Preferences;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.drawer.DrawerToggle;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.AudioRecord.AudioRecordTest;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import popup.ActionItem;
import popup.ActionPopup;

import java.util.ArrayList;
import java.util.List;

public class PreferencesActivity extends Activity {

    TextView alarmText, barCodeDeviceText, printerNameText, defaultScreenText, successSoundText, failureSoundText;
    CheckBox notificationIconsCheckBox, soundCheckBox, removeCharacterCheckBox, bellScheduleCheckBox, hideVerificationCheckBox,
            prefixStar67CheckBox, vibrationCheckBox, readmitPassCheckBox, continuousScanCheckBox,offsiteCheckBox;
    EditText timeoutEditText, characterToRemoveEditText, stationNameEditText, refreshActivePassEditText;
    RelativeLayout alarmLayout, barCodeDeviceLayout, printerSetupLayout, successSoundLayout, failureSoundLayout, defaultScreenLayout;

    /**
     * Assigned in onCreate before any read, and used by every handler below, so no listener can do
     * its work until onCreate has set it.
     */
    SharedPreferences preferences;
    /**
     * Reassigned from preferences.edit() at the start of every write and applied at its end, so
     * each handler commits only its own change and no edit spans two handlers.
     */
    SharedPreferences.Editor editor;
    /**
     * Filled at the end of onCreate; the default-screen picker lists these labels in this order,
     * using each label's position as its item id.
     */
    List<String> screenOptions;
    /**
     * Holds the most recent preview player; each sound pick creates a new one, and playSound
     * releases it once playback completes.
     */
    MediaPlayer soundPlayer;
    /**
     * Replaced by a new popup on every click of the alarm, default-screen, success-sound and
     * failure-sound rows, so items never pile up across repeated clicks.
     */
    ActionPopup listPicker;

    /**
     * Only feeds AppUtils.measureListWidth before a popup is built; the barcode-device listener
     * reuses it for device names.
     */
    List<String> soundOptions;
    Bundle extras;
    /**
     * Set from AppUtils.getMainScreen() early in onCreate; updateRemoveCharacterField reads its
     * removal characters as the field's fallback text.
     */
    MainScreenData mainScreenData;

    View.OnClickListener printerSetupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The printer name label is filled only in onCreate from "Printer Name", so a name
            // chosen on the printer screen shows here only once this activity is created again.
            Intent i = new Intent(PreferencesActivity.this, PrinterSettingsActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listPicker = new ActionPopup(v.getContext());
            soundOptions = new ArrayList<>();
            soundOptions.add("Alarm 1");
            soundOptions.add("Alarm 2");
            AppUtils.measureListWidth(PreferencesActivity.this, soundOptions);
            listPicker.addActionItem(new ActionItem(0, "Alarm 1"));
            listPicker.addActionItem(new ActionItem(1, "Alarm 2"));
            listPicker.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                @Override
                public void onItemClick(ActionPopup source, int pos, int actionId) {
                    ActionItem actionItem = source.getActionItem(pos);
                    // Only the title "Alarm 1" (in any letter case) selects alarm1; every other
                    // title plays alarm2. The title itself is what gets stored, and onCreate puts
                    // it back into alarmText.
                    if (actionItem.getTitle().equalsIgnoreCase("Alarm 1")) {
                        soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.alarm1);
                    } else{
                        soundPlayer=MediaPlayer.create(PreferencesActivity.this,R.raw.alarm2);
                    }
                    // The preview starts before the choice is saved, so the user hears the sound
                    // at the moment of picking it.
                    playSound(soundPlayer);
                    editor = preferences.edit();
                    alarmText.setText(actionItem.getTitle());
                    editor.putString("AlarmSound", actionItem.getTitle());
                    editor.apply();
                }
            });
            listPicker.show(v);
        }
    };

    View.OnClickListener defaultScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listPicker = new ActionPopup(v.getContext());
            AppUtils.measureListWidth(PreferencesActivity.this, screenOptions);
            // Each item id equals the label's position in screenOptions, so the ids track
            // whichever optional screens the flags in onCreate added.
            for (int i = 0; i < screenOptions.size(); i++) {
                listPicker.addActionItem(new ActionItem(i, screenOptions.get(i)));
            }
            listPicker.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                @Override
                public void onItemClick(ActionPopup source, int pos, int actionId) {
                    ActionItem actionItem = source.getActionItem(pos);
                    editor = preferences.edit();
                    // Switching on a String is case-sensitive, so each case label must match a
                    // screenOptions entry exactly; any title not listed falls to default and is
                    // saved as "Search Screen". For example, "Locker Search" can only be chosen
                    // when isShowLockerSearch() was true in onCreate.
                    switch (actionItem.getTitle()) {
                        case "Home":
                            defaultScreenText.setText("Home");
                            editor.putString("Default Screen", "Home");
                            break;
                        case "Search Screen":
                            defaultScreenText.setText("Search Screen");
                            editor.putString("Default Screen", "Search Screen");
                            break;
                        case "Find Staff":
                            defaultScreenText.setText("Find Staff");
                            editor.putString("Default Screen", "Find Staff");
                            break;
                        case "Add Incident Referral":
                            defaultScreenText.setText("Add Incident Referral");
                            editor.putString("Default Screen", "Add Incident Referral");
                            break;
                        case "Emergency Report":
                            defaultScreenText.setText("Emergency Report");
                            editor.putString("Default Screen", "Emergency Report");
                            break;
                        case "Review Scanned Attendance":
                            defaultScreenText.setText("Review Scanned Attendance");
                            editor.putString("Default Screen", "Review Scanned Attendance");
                            break;
                        case "Bus Route Search":
                            defaultScreenText.setText("Bus Route Search");
                            editor.putString("Default Screen", "Bus Route Search");
                            break;
                        case "Locker Search":
                            defaultScreenText.setText("Locker Search");
                            editor.putString("Default Screen", "Locker Search");
                            break;
                        case "Manage User Account":
                            defaultScreenText.setText("Manage User Account");
                            editor.putString("Default Screen", "Manage User Account");
                            break;
                        case "Manage Notify Me Students":
                            defaultScreenText.setText("Manage Notify Me Students");
                            editor.putString("Default Screen", "Manage Notify Me Students");
                            break;
                        case "Attach Documents":
                            defaultScreenText.setText("Attach Documents");
                            editor.putString("Default Screen", "Attach Documents");
                            break;
                        case "Check In/Check Out":
                            defaultScreenText.setText("Check In/Check Out");
                            editor.putString("Default Screen", "Check In/Check Out");
                            break;
                        case "Add OLR Documents":
                            defaultScreenText.setText("Add OLR Documents");
                            editor.putString("Default Screen", "Add OLR Documents");
                            break;
                        case "Manage Detention Session":
                            defaultScreenText.setText("Manage Detention Session");
                            editor.putString("Default Screen", "Manage Detention Session");
                            break;
                        case "Last Visited":
                            defaultScreenText.setText("Last Visited");
                            editor.putString("Default Screen", "Last Visited");
                            break;
                        default:
                            defaultScreenText.setText("Search Screen");
                            editor.putString("Default Screen", "Search Screen");
                            break;
                    }
                    editor.apply();
                }
            });
            listPicker.show(v);
        }
    };

    View.OnClickListener successSoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listPicker = new ActionPopup(v.getContext());
            soundOptions = new ArrayList<>();
            // Builds the five labels "Success Sound 1" to "Success Sound 5"; these must match the
            // titles added below and the case labels in the item handler.
            for (int i = 0; i < 5; i++) {
                soundOptions.add("Success Sound " + (i + 1)); // showing sound number as 1,2,3,4,5
            }
            AppUtils.measureListWidth(PreferencesActivity.this, soundOptions);

            for (int i = 0; i < 5; i++) {
                listPicker.addActionItem(new ActionItem(i, "Success Sound " + Integer.toString(i + 1)));  // i+1 to show menu items as 1 2 3 4 5
            }

            listPicker.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                @Override
                public void onItemClick(ActionPopup source, int pos, int actionId) {

                    ActionItem actionItem = source.getActionItem(pos);

                    // Maps each of the five titles to its camera1 to camera5 raw resource. The
                    // same title is then stored and later shown back by onCreate.
                    switch (actionItem.getTitle()) {
                        case "Success Sound 1":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.camera1);
                            break;
                        case "Success Sound 2":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.camera2);
                            break;
                        case "Success Sound 3":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.camera3);
                            break;
                        case "Success Sound 4":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.camera4);
                            break;
                        case "Success Sound 5":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.camera5);
                            break;
                    }

                    playSound(soundPlayer);
                    editor = preferences.edit();
                    successSoundText.setText(actionItem.getTitle());
                    // onCreate shows this stored title, or "Success Sound 1" when the stored value
                    // is empty.
                    editor.putString("SuccessSound", actionItem.getTitle());
                    editor.apply();
                }
            });
            listPicker.show(v);
        }
    };

    View.OnClickListener failureSoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listPicker = new ActionPopup(v.getContext());
            soundOptions = new ArrayList<>();
            // Same scheme as the success sounds: five labels, "Failure Sound 1" to "Failure Sound
            // 5", matched by the switch below to failure1 to failure5.
            for (int i = 0; i < 5; i++) {
                soundOptions.add("Failure Sound " + (i + 1));
            }
            AppUtils.measureListWidth(PreferencesActivity.this, soundOptions);

            for (int i = 0; i < 5; i++) {
                listPicker.addActionItem(new ActionItem(i, "Failure Sound " + Integer.toString(i + 1)));
            }

            listPicker.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                @Override
                public void onItemClick(ActionPopup source, int pos, int actionId) {

                    ActionItem actionItem = source.getActionItem(pos);

                    switch (actionItem.getTitle()) {
                        case "Failure Sound 1":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.failure1);
                            break;
                        case "Failure Sound 2":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.failure2);
                            break;
                        case "Failure Sound 3":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.failure3);
                            break;
                        case "Failure Sound 4":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.failure4);
                            break;
                        case "Failure Sound 5":
                            soundPlayer = MediaPlayer.create(PreferencesActivity.this, R.raw.failure5);
                            break;
                    }

                    playSound(soundPlayer);
                    editor = preferences.edit();
                    failureSoundText.setText(actionItem.getTitle());
                    // onCreate shows this stored title, or "Failure Sound 1" when the stored value
                    // is empty.
                    editor.putString("FailureSound", actionItem.getTitle());
                    editor.apply();
                }
            });
            listPicker.show(v);
        }
    };

    View.OnClickListener barCodeDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Held in a local variable rather than in listPicker, so opening this popup leaves the
            // shared picker untouched.
            ActionPopup listBox = new ActionPopup(PreferencesActivity.this);
            soundOptions = new ArrayList<>();
            // The empty first entry lets the user clear the device; it is stored as "" and
            // onCreate then shows a blank label.
            soundOptions.add("");
            soundOptions.add("Zebra Symbol DS9208");
            soundOptions.add("Tera 3 in 1 Model HW0002");
            soundOptions.add("Google MLKit Barcode Scan");
            AppUtils.measureListWidth(PreferencesActivity.this, soundOptions);

            for (int i = 0; i < soundOptions.size(); i++) {
                listBox.addActionItem(new ActionItem(i, soundOptions.get(i)));
            }

            listBox.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                @Override
                public void onItemClick(ActionPopup source, int pos, int actionId) {
                    ActionItem actionItem = source.getActionItem(pos);
                    editor = preferences.edit();

                    String item = actionItem.getTitle();
                    // Matching ignores case, but each branch stores the canonical spelling, so the
                    // stored value is always one of the four listed strings.
                    if (item.isEmpty()) {
                        editor.putString("Barcode Device Type", "");
                    } else if (item.equalsIgnoreCase("Zebra Symbol DS9208")) {
                        editor.putString("Barcode Device Type", "Zebra Symbol DS9208");
                    } else if (item.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {
                        editor.putString("Barcode Device Type", "Tera 3 in 1 Model HW0002");
                    }else if (item.equalsIgnoreCase("Google MLKit Barcode Scan")) {
                        editor.putString("Barcode Device Type", "Google MLKit Barcode Scan");
                    }
                    // The label shows the picked title directly rather than re-reading the stored
                    // value.
                    barCodeDeviceText.setText(actionItem.getTitle());
                    editor.apply();
                }
            });
            listBox.show(v);
        }
    };


    /**
     * Maps a fixed check-box tag to its preference key and stores "1" when the box is checked or
     * "0" when it is not; onCreate reads these keys back with equalsIgnoreCase("1"). A tag not
     * listed here writes nothing, though an empty edit is still applied. The remove-character,
     * hide-verification and offsite boxes use saveBoolean instead.
     */
    private void onCheckBoxChanged(String checkBoxName){
        editor=preferences.edit();
        switch (checkBoxName){
            case "CB_Notification":
                if(notificationIconsCheckBox.isChecked()){
                    editor.putString("checkBoxShowAllNotificationIcons","1");
                }else{
                    editor.putString("checkBoxShowAllNotificationIcons","0");
                }
                break;

            case "CB_67Prefix":
                if(prefixStar67CheckBox.isChecked()){
                    editor.putString("checkBoxPrefixStar67beforeDial","1");
                }else{
                    editor.putString("checkBoxPrefixStar67beforeDial","0");
                }
                break;

            case "CB_Sound":
                if(soundCheckBox.isChecked()){
                    editor.putString("checkBoxSound","1");
                }else{
                    editor.putString("checkBoxSound","0");
                }
                break;

            case "CB_ReAdmitPass":
                if(readmitPassCheckBox.isChecked()){
                    editor.putString("checkBoxPrintReAdmitPass", "1");
                }else{
                    editor.putString("checkBoxPrintReAdmitPass", "0");
                }
                break;

            case "CB_BellSchedule":
                if(bellScheduleCheckBox.isChecked()){
                    editor.putString("checkBoxUseBellSchedule", "1");
                }else{
                    editor.putString("checkBoxUseBellSchedule", "0");
                }
                break;
            case "CB_Vibration":
                if (vibrationCheckBox.isChecked()) {
                    editor.putString("checkBoxVibration", "1");
                } else {
                    editor.putString("checkBoxVibration", "0");
                }
                break;

            case "CB_ContinuousScan":
                if (continuousScanCheckBox.isChecked()) {
                    editor.putString("checkBoxContinuousScan", "1");
                } else {
                    editor.putString("checkBoxContinuousScan", "0");
                }
                break;
        }

        editor.apply();
    }

    /**
     * Holds the one watcher currently attached to the removal-character field, so it can be
     * detached before a replacement is added.
     */
    private TextWatcher removeCharacterWatcher;

    /**
     * When the district box is checked, locks the field with a gray background and deletes the
     * user's own removal character, so only the district value remains in effect. When the box is
     * unchecked, fills the field from "Remove character barcode" or, if that key is absent, from
     * mainScreenData.getRemoveCharsFromSisNumber(). It then unlocks the field and attaches a
     * watcher that saves each edit.
     */
    private void updateRemoveCharacterField(){
        if (removeCharacterCheckBox.isChecked()) {
            characterToRemoveEditText.setEnabled(false);
            characterToRemoveEditText.setBackgroundResource(R.drawable.gray_blackborder_edittext);
            if (preferences.contains("Remove character barcode")) {
                editor = preferences.edit();
                editor.remove("Remove character barcode");
                editor.apply();
            }
        } else {
            // Detaching before setText keeps the refill from triggering a save, and keeps repeated
            // unchecking from stacking several watchers on the field.
            if (removeCharacterWatcher != null) {
                characterToRemoveEditText.removeTextChangedListener(removeCharacterWatcher);
            }
            characterToRemoveEditText.setText(preferences.getString("Remove character barcode", mainScreenData.getRemoveCharsFromSisNumber()));
            characterToRemoveEditText.setEnabled(true);
            characterToRemoveEditText.setBackgroundResource(R.drawable.blackborder_edittext);
            // The new watcher is attached only after setText, so this refill is not written back;
            // from now on every keystroke stores the trimmed text.
            characterToRemoveEditText.addTextChangedListener(removeCharacterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editor = preferences.edit();
                    // Trimmed before saving, so typing " - " stores "-".
                    editor.putString("Remove character barcode", s.toString().trim());
                    editor.apply();
                }
            });
        }
    }

    /**
     * Starts playback and then installs a completion listener that stops and releases the same
     * player, so each player plays once; callers pass a freshly created one.
     */
    private void playSound(MediaPlayer mediaPlayer){
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });
    }

    /**
     * Stores a real boolean, unlike onCheckBoxChanged's "1"/"0" strings; onCreate reads these keys
     * back with getBoolean.
     */
    private void saveBoolean(String key, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    DrawerLayout drawerLayout;
    /**
     * Re-evaluates the drawer indicator whenever the fragment back stack changes; it is added in
     * onCreate and removed in onDestroy.
     */
    private android.app.FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new android.app.FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            updateDrawerIndicator();
        }
    };
    private DrawerToggle drawerToggle;

    /**
     * Shows the drawer icon only when the back stack is empty; with one or more entries, for
     * example a count of 1, the indicator is turned off.
     */
    private void updateDrawerIndicator() {
        boolean isBackStackEmpty = getFragmentManager().getBackStackEntryCount() == 0;
        drawerToggle.setDrawerIndicatorEnabled(isBackStackEmpty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup would find no
        // view.
        setContentView(R.layout.preferences);

        AppUtils.enabled = true;
        // Must be set before updateRemoveCharacterField runs later in onCreate, which reads the
        // fallback removal characters from it.
        mainScreenData=AppUtils.getMainScreen();

        notificationIconsCheckBox = (CheckBox) findViewById(R.id.checkBoxShowAllNotificationIcons);
        soundCheckBox = (CheckBox) findViewById(R.id.checkBoxSound);
        readmitPassCheckBox = (CheckBox) findViewById(R.id.checkBoxPrintReAdmitPass);
        bellScheduleCheckBox = (CheckBox) findViewById(R.id.checkBoxUseBellSchedule);
        prefixStar67CheckBox = (CheckBox) findViewById(R.id.checkBoxPrefixStar67beforeDial);
        vibrationCheckBox = (CheckBox) findViewById(R.id.checkBoxVibration);
        continuousScanCheckBox = (CheckBox) findViewById(R.id.checkBoxContinuousScan);
        removeCharacterCheckBox = (CheckBox) findViewById(R.id.cb_UseDistrictRemoveCharacter);
        hideVerificationCheckBox=(CheckBox)findViewById(R.id.cb_HideStudentVerification);
        offsiteCheckBox=(CheckBox)findViewById(R.id.cb_ReunificationOffsite);

        defaultScreenText = (TextView) findViewById(R.id.tv_DefaultHomeScreenChooser);
        successSoundText = (TextView) findViewById(R.id.tv_SuccessSoundChooser);
        failureSoundText = (TextView) findViewById(R.id.tv_FailureSoundChooser);
        alarmText = (TextView) findViewById(R.id.tv_AlarmChooser);
        printerNameText = (TextView) findViewById(R.id.tv_PrinterName);
        barCodeDeviceText = (TextView) findViewById(R.id.tv_BarCodeScanDevice);

        timeoutEditText = (EditText) findViewById(R.id.et_Timeout);
        characterToRemoveEditText = (EditText) findViewById(R.id.et_CharacterToRemove);
        stationNameEditText = (EditText) findViewById(R.id.et_StationName);
        refreshActivePassEditText = (EditText) findViewById(R.id.et_RefreshActivePass);

        successSoundLayout = (RelativeLayout) findViewById(R.id.rl_SuccessSound);
        failureSoundLayout = (RelativeLayout) findViewById(R.id.rl_FailureSound);
        defaultScreenLayout = (RelativeLayout) findViewById(R.id.rl_DefaultHomeScreen);
        alarmLayout = (RelativeLayout) findViewById(R.id.rl_Alarm);
        printerSetupLayout = (RelativeLayout) findViewById(R.id.rl_PrinterSetup);
        barCodeDeviceLayout = (RelativeLayout) findViewById(R.id.rl_BarCodeDevice);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();
        // Reports code 0 to AppUtils.instance once the views are found; onResume, onPause and
        // onUserInteraction send 1, 2 and 3 in the same way.
        AppUtils.instance.handleLifecycleEvent(0, this);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening the drawer always enables the indicator; closing it recomputes the indicator
        // from the back stack through updateDrawerIndicator.
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateDrawerIndicator();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Paired with the removal in onDestroy, so the listener does not outlive the activity.
        getFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        extras = getIntent().getExtras();
        // Sets the action bar title from the caller: "FromSearchScreen" gives "Search Screen",
        // "FromHome" or a missing value gives "Home", and any other value leaves the title
        // unchanged.
        String title1 = extras.getString("which_screen");
        if (title1 != null) {
            if (title1.equalsIgnoreCase("FromSearchScreen")) {
                getActionBar().setTitle("Search Screen");
            } else if (title1.equalsIgnoreCase("FromHome")) {
                getActionBar().setTitle("Home");
            }
        } else {
            getActionBar().setTitle("Home");
        }

        // Private mode file shared by every read and write in this class; this must run before the
        // restore block below.
        preferences = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);

        // Each flag is restored only if its key exists; otherwise the box keeps its state from the
        // layout.
        if (preferences.contains("checkBoxShowAllNotificationIcons")) {
            if (preferences.getString("checkBoxShowAllNotificationIcons", "").equalsIgnoreCase("1")) {
                notificationIconsCheckBox.setChecked(true);
            } else {
                notificationIconsCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("checkBoxPrefixStar67beforeDial")) {
            if (preferences.getString("checkBoxPrefixStar67beforeDial","").equalsIgnoreCase("1")) {
                prefixStar67CheckBox.setChecked(true);
            } else {
                prefixStar67CheckBox.setChecked(false);
            }
        }
        if (preferences.contains("checkBoxSound")) {
            if (preferences.getString("checkBoxSound", "").equalsIgnoreCase("1")) {
                soundCheckBox.setChecked(true);
            } else {
                soundCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("checkBoxPrintReAdmitPass")) {
            if (preferences.getString("checkBoxPrintReAdmitPass", "").equalsIgnoreCase("1")) {
                readmitPassCheckBox.setChecked(true);
            } else {
                readmitPassCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("checkBoxUseBellSchedule")) {
            if (preferences.getString("checkBoxUseBellSchedule", "").equalsIgnoreCase("1")) {
                bellScheduleCheckBox.setChecked(true);
            } else {
                bellScheduleCheckBox.setChecked(false);
            }
        }
        // An empty stored alarm is shown as "Alarm 1"; if the key is absent, the label keeps its
        // layout text.
        if (preferences.contains("AlarmSound")) {
            String alarmSound = preferences.getString("AlarmSound", "");
            if (alarmSound.isEmpty()) {
                alarmText.setText("Alarm 1");
            } else {
                alarmText.setText(alarmSound);
            }
        }
        if (preferences.contains("checkBoxVibration")) {
            if (preferences.getString("checkBoxVibration","").equalsIgnoreCase("1")) {
                vibrationCheckBox.setChecked(true);
            } else {
                vibrationCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("Default Screen")) {
            String defaultScreen = preferences.getString("Default Screen", "");
            // A stored value equal to the literal text "Default Screen" is shown as "Search
            // Screen"; any other value is shown as stored.
            if(defaultScreen.equalsIgnoreCase("Default Screen")){
                defaultScreenText.setText("Search Screen");
            }else{
                defaultScreenText.setText(defaultScreen);
            }
        }
        if (preferences.contains("Printer Name")) {
            String pName = preferences.getString("Printer Name", "");
            printerNameText.setText(pName);
        }
        if (preferences.contains("checkBoxContinuousScan")) {
            if (preferences.getString("checkBoxContinuousScan","").equalsIgnoreCase("1")) {
                continuousScanCheckBox.setChecked(true);
            } else {
                continuousScanCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("checkBoxVibration")) {
            if (preferences.getString("checkBoxVibration","").equalsIgnoreCase("1")) {
                vibrationCheckBox.setChecked(true);
            } else {
                vibrationCheckBox.setChecked(false);
            }
        }
        if (preferences.contains("SuccessSound")) {
            String sSound = preferences.getString("SuccessSound", "");
            if (sSound.isEmpty()) {
                successSoundText.setText("Success Sound 1");
            } else {
                successSoundText.setText(sSound);
            }
        }
        if (preferences.contains("FailureSound")) {
            String fSound = preferences.getString("FailureSound", "");
            if (fSound.isEmpty()) {
                failureSoundText.setText("Failure Sound 1");
            } else {
                failureSoundText.setText(fSound);
            }
        }
        // Timeout is stored as an int. A stored 0 is displayed as "20". When the key is absent and
        // the field is empty, 20 is both shown and saved.
        if (preferences.contains("Timeout")) {
            int timeOut = preferences.getInt("Timeout", 0);
            if (timeOut == 0) {
                timeoutEditText.setText("20");
            } else {
                String t = Integer.toString(timeOut);
                timeoutEditText.setText(t);
            }
        } else {
            if(timeoutEditText.getText().toString().isEmpty()){
                timeoutEditText.setText("20");
                editor = preferences.edit();
                editor.putInt("Timeout", 20);
                editor.apply();
            }
        }
        // The default of "" leaves the label blank when no device has ever been chosen.
        barCodeDeviceText.setText(preferences.getString("Barcode Device Type", ""));

        // The district box defaults to checked when the key is absent. updateRemoveCharacterField
        // is called in both branches because the box's change listener is not attached yet, so
        // setChecked alone would not update the field.
        if (preferences.getBoolean("UseDistrictRemoveCharacter", true)) {
            removeCharacterCheckBox.setChecked(true);
            updateRemoveCharacterField();
        } else {
            removeCharacterCheckBox.setChecked(false);
            updateRemoveCharacterField();
        }

        // An absent or empty station name is replaced by DeviceUtils.DEVICE_NAME, which is also
        // saved, so the key always holds a value after this screen opens.
        String stationName = preferences.getString("StationName", "");
        if (!stationName.isEmpty()) {
            stationNameEditText.setText(stationName);
        } else {
            String deviceName = DeviceUtils.DEVICE_NAME;
            stationNameEditText.setText(deviceName);
            editor = preferences.edit();
            editor.putString("StationName", deviceName);
            editor.apply();
        }
        // A stored -1 is shown as "30". When the key is absent and the field is empty, 30 is shown
        // and saved.
        if (preferences.contains("RefreshActivePass")) {
            int refreshActPass = preferences.getInt("RefreshActivePass", -1);
            if (refreshActPass == -1) {
                refreshActivePassEditText.setText("30");
            } else {
                refreshActivePassEditText.setText(String.valueOf(refreshActPass));
            }
        } else {
            if(refreshActivePassEditText.getText().toString().isEmpty()){
                refreshActivePassEditText.setText("30");
                editor = preferences.edit();
                editor.putInt("RefreshActivePass", 30);
                editor.apply();
            }
        }

        // These keys must match, character for character, the ones the hide-verification and
        // offsite listeners write through saveBoolean below.
        hideVerificationCheckBox.setChecked(preferences.getBoolean("Hide Student Verification Sucess",false));
        offsiteCheckBox.setChecked(preferences.getBoolean("Offsite",false));

        // Click handlers are bound only here, after preferences is set, since each picker reads
        // and writes it.
        alarmLayout.setOnClickListener(alarmClickListener);
        printerSetupLayout.setOnClickListener(printerSetupClickListener);
        successSoundLayout.setOnClickListener(successSoundClickListener);
        failureSoundLayout.setOnClickListener(failureSoundClickListener);
        barCodeDeviceLayout.setOnClickListener(barCodeDeviceClickListener);
        defaultScreenLayout.setOnClickListener(defaultScreenClickListener);
        // The microphone test (record, then play back) opens from here, beside the sound settings.
        findViewById(R.id.rl_MicrophoneTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferencesActivity.this, AudioRecordTest.class));
            }
        });
        // Runs after the earlier default-screen restore, so any non-empty stored value ends up
        // shown exactly as stored.
        if (!preferences.getString("Default Screen", "").isEmpty()) {
            defaultScreenText.setText(preferences.getString("Default Screen", ""));
        }

        // afterTextChanged fires on every edit, so typing "45" saves 4 and then 45. Clearing the
        // field saves nothing and keeps the last number.
        timeoutEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!timeoutEditText.getText().toString().isEmpty()) {
                    editor=preferences.edit();
                    editor.putInt("Timeout", Integer.parseInt(timeoutEditText.getText().toString()));
                    editor.apply();
                }
            }
        });
        // An emptied field saves DeviceUtils.DEVICE_NAME instead of "", matching the fallback used
        // when the screen loads.
        stationNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!stationNameEditText.getText().toString().isEmpty()) {
                    editor=preferences.edit();
                    editor.putString("StationName", stationNameEditText.getText().toString());
                    editor.apply();
                }else{
                    editor=preferences.edit();
                    editor.putString("StationName", DeviceUtils.DEVICE_NAME);
                    editor.apply();
                }
            }
        });
        // Clearing the field removes the key, so the next onCreate takes the absent-key branch and
        // shows and saves 30 again.
        refreshActivePassEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    editor=preferences.edit();
                    editor.putInt("RefreshActivePass",Integer.parseInt(s.toString()));
                    editor.apply();
                }else{
                    editor=preferences.edit();
                    editor.remove("RefreshActivePass");
                    editor.apply();
                }
            }
        });

        // These listeners are attached after every box was restored, so the setChecked calls above
        // do not trigger writes.
        readmitPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_ReAdmitPass");
            }
        });

        bellScheduleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_BellSchedule");
            }
        });

        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_Sound");
            }
        });

        vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_Vibration");
            }
        });

        continuousScanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_ContinuousScan");
            }
        });

        notificationIconsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_Notification");
            }
        });

        prefixStar67CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckBoxChanged("CB_67Prefix");
            }
        });
        // Saves the new boolean first and then refreshes the field, so updateRemoveCharacterField
        // sees the box's new state.
        removeCharacterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                saveBoolean("UseDistrictRemoveCharacter", isChecked);
                updateRemoveCharacterField();
            }
        });
        hideVerificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                saveBoolean("Hide Student Verification Sucess", isChecked);
            }
        });
        offsiteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                saveBoolean("Offsite", isChecked);
            }
        });

        // "Home", "Search Screen", "Review Scanned Attendance" and "Last Visited" are always
        // present; the others depend on MainScreenData flags. With every flag false, the picker
        // shows just those four, in that order.
        screenOptions = new ArrayList<>();
        // This local has the same name as the field and is fetched again from AppUtils; the flag
        // checks below read this local.
        MainScreenData mainScreenData = AppUtils.getMainScreen();
        screenOptions.add("Home");
        screenOptions.add("Search Screen");
        if (mainScreenData.isShowFindStaffIcon()) {
            screenOptions.add("Find Staff");
        }
        if (mainScreenData.isShowIncidentReferral()) {
            screenOptions.add("Add Incident Referral");
        }
        if(mainScreenData.hasAlertAndNotification()){
            screenOptions.add("Emergency Report");
        }
        screenOptions.add("Review Scanned Attendance");
        if (mainScreenData.isShowBusRouteIcon()) {
            screenOptions.add("Bus Route Search");
        }
        if (mainScreenData.isShowLockerSearch()) {
            screenOptions.add("Locker Search");
        }
        if (mainScreenData.isAllowEnableUserAccount()) {
            screenOptions.add("Manage User Account");
        }
        if (mainScreenData.isShowManageNotifyMeModule()) {
            screenOptions.add("Manage Notify Me Students");
        }
        if (mainScreenData.isAllowAttachStudentDocuments()) {
            screenOptions.add("Attach Documents");
        }
        if (mainScreenData.isShowCheckInCheckOutModule()) {
            screenOptions.add("Check In/Check Out");
        }
        if (mainScreenData.isShowAddOlrDocuments()) {
            screenOptions.add("Add OLR Documents");
        }
        if (mainScreenData.isShowManageDetentionSession()) {
            screenOptions.add("Manage Detention Session");
        }
        screenOptions.add("Last Visited");

    }

    @Override
    protected void onDestroy() {
        // Undoes the listener registration made in onCreate before the activity is torn down.
        getFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home/up button closes this screen rather than opening the drawer.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Reports code 2 before super.onPause, mirroring onResume's code 1.
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        // Called on each touch, key or trackball event; reports code 3 before the default
        // handling.
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }

}
