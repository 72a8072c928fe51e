/*
 * Lets the user choose a receipt printer type and paper width, saves both in the
 * "AdminVUEPreferences" shared preferences, and sends sample pass and ID card prints or status
 * queries to the chosen printer. The chosen type is held in two places that must agree: the
 * "Printer Name" preference and the text of printerTypeText, which every button handler reads to
 * pick a path. On the StarIO path, starConnection must be loaded by loadStarConnection before any
 * status or print call, and each job opens a port and releases it in a finally block. On the
 * Bluetooth path a list of byte chunks is handed to a BluetoothPrinter helper, which onCreate
 * connects when that type was saved.
 */
package com.fendanix.AdminVUE.Preferences;

import app.core.AppUtils;
import app.core.DeviceUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.DrawerToggle;

import com.fendanix.AdminVUE.MiniThermalPrinter.MiniThermalActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.StarMicronics.CommonActivity;
import com.fendanix.bixolonprinter.BixolonConnectActivity;
import com.fendanix.bixolonprinter.BixolonPrintFunction;

import bluetooth.BluetoothPrinter;

import popup.ActionItem;
import popup.ActionPopup;

import printer.PrinterModels;
import printer.PrinterSettings;
import printer.PrinterSettingsManager;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Each lifecycle callback forwards a code to AppUtils.instance.handleLifecycleEvent: 0 in
 * onCreate, 1 in onResume, 2 in onPause and 3 in onUserInteraction.
 */
public class PrinterSettingsActivity extends Activity {

	SharedPreferences prefs;
	/**
	 * Reassigned from prefs.edit() before each write batch and committed right away, so no editor
	 * is held across handlers.
	 */
	SharedPreferences.Editor prefsEditor;
	RadioButton radio2Inch;
	RadioButton radio3Inch;
	RadioGroup paperGroup;
	Button testPrintButton;
	Button statusButton;
	Button saveButton;
	Button testPrintIdButton;
	BluetoothPrinter bluetoothHelper;
	/**
	 * printerAddress and printerModel are the port and model arguments for the mini thermal test
	 * prints; this class never reassigns them, so those calls always get an empty port and "mini".
	 */
	String printerAddress = "";
	String printerModel = "mini";
	/**
	 * Paper width in inches, 2 or 3. The print builders compare it with 3 to choose the longer
	 * rule lines, and onCreate and paperSizeListener keep it in step with the radio buttons and
	 * the stored preference.
	 */
	int paperWidth = 2;

	DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	Button selectPrinterButton;
	TextView printerTypeText;
	TextView notConnectedText;
	/**
	 * Refilled each time the type popup opens and used only to measure the popup's width.
	 */
	List < String > printerNames;
	/**
	 * Null until loadStarConnection runs; the StarIO status, print, logo and QR code paths all
	 * dereference it.
	 */
	PrinterSettings starConnection;
	/**
	 * Requested together under request code 10, and only on Android 12 (API 31) and later, where
	 * these Bluetooth permissions are granted at runtime.
	 */
	static final String[] BLUETOOTH_PERMISSIONS = new String[] {
			"android.permission.BLUETOOTH_CONNECT",
			"android.permission.BLUETOOTH_SCAN",
			"android.permission.BLUETOOTH_ADMIN"
	};


	/**
	 * Called from the radio group's check-change callback set in onCreate, not from clicks; it
	 * stores the width under DeviceUtils.PAPER_SIZE as the string "2" or "3".
	 */
	View.OnClickListener paperSizeListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			prefsEditor = prefs.edit();
			int selectedId = paperGroup.getCheckedRadioButtonId ();
			// find the radiobutton by returned id
			RadioButton radioButton = (RadioButton) findViewById ( selectedId );
			// Any checked id other than the 2-inch button, including no selection (findViewById
			// returns null), falls through to 3 inches.
			if ( radioButton == radio2Inch ) {
				prefsEditor.putString ( DeviceUtils.PAPER_SIZE, "2" );
				paperWidth = 2;
			} else {
				prefsEditor.putString ( DeviceUtils.PAPER_SIZE, "3" );
				paperWidth = 3;
			}
			// commit writes synchronously, so the stored width is up to date before any later read
			// of the preference.
			prefsEditor.commit ();
		}
	};

	/**
	 * Each control saves its own value as it changes, so this button only has to close the screen.
	 */
	View.OnClickListener saveListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			finish ();
		}
	};

	/**
	 * Branches on the visible type label. The Star label queries the printer over StarIO; any
	 * other label asks the Bluetooth helper for connection info, and a null answer is shown as a
	 * failure.
	 */
	View.OnClickListener statusListener = new View.OnClickListener () {
		@SuppressWarnings ( "deprecation" )
		@Override public void onClick (View v) {
			if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Star Micronics" ) ) {
				getPrinterStatus ();
			} else {
				String s = bluetoothHelper.getConnectionInfo ();
				if ( s != null ) {
					AlertDialog.Builder alert = new AlertDialog.Builder ( PrinterSettingsActivity.this );
					alert.setNegativeButton ( "", null );
					alert.setTitle ( "Connected Successfully" );
					alert.setMessage ( s );
					alert.setCancelable ( false );
					alert.show ();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder ( PrinterSettingsActivity.this );
					alert.setNegativeButton ( "", null );
					alert.setTitle ( "Connected Failed" );
					alert.setMessage ( "Failed to connect to a device" );
					alert.setCancelable ( false );
					alert.show ();
				}
			}
		}
	};

	/**
	 * Dispatches the sample pass by the visible label, and a label that matches none of the three
	 * prints nothing. The StarIO and mini thermal paths both receive paperWidth so the rule lines
	 * fit the paper.
	 */
	View.OnClickListener testPrintListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Star Micronics" ) ) {
				// starConnection is loaded whenever the Star label is set: in onCreate, in
				// onResume and in the type popup.
				printStarSamplePass ( PrinterSettingsActivity.this, starConnection.getPortName (), starConnection.getPortSettings (), paperWidth );
			} else if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Mini Thermal Printer" ) ) {
				printSamplePass ( PrinterSettingsActivity.this, printerAddress, printerModel, paperWidth );
			} else if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Bixolon Ltd" ) ) {
				// Only a new instance is created, with the job text; no reference to it is kept.
				new BixolonPrintFunction ( PrinterSettingsActivity.this, "Sample Admit Pass" );
			}
		}
	};

	/**
	 * Same dispatch as testPrintListener, but for the sample ID card. That card adds a QR code and
	 * a logo on StarIO and a raw barcode command on Bluetooth.
	 */
	View.OnClickListener testPrintIdListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Star Micronics" ) ) {
				printStarSampleIdCard ( PrinterSettingsActivity.this, starConnection.getPortName (), starConnection.getPortSettings (), paperWidth );
			} else if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Mini Thermal Printer" ) ) {
				printSampleIdCard ( PrinterSettingsActivity.this, printerAddress, printerModel, paperWidth );
			} else if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Bixolon Ltd" ) ) {
				new BixolonPrintFunction ( PrinterSettingsActivity.this, "Sample Student ID" );
			}
		}
	};

	/**
	 * Opens the port search screen with request code 1, using extras that set its layout, title
	 * and toolbar buttons. onResume reloads starConnection when this screen comes back, so
	 * settings saved to PrinterSettingsManager in the meantime take effect.
	 */
	View.OnClickListener searchPortListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			Intent i = new Intent ( PrinterSettingsActivity.this, CommonActivity.class );
			i.putExtra ( "bundle_key_activity_layout", R.layout.activity_printer_search );
			i.putExtra ( "bundle_key_toolbar_title", "Search Port" );
			i.putExtra ( "bundle_key_show_home_button", true );
			i.putExtra ( "bundle_key_show_reload_button", true );
			i.putExtra ( "bundle_key_is_main_printer", 0 );
			startActivityForResult ( i, 1 );
		}
	};

	View.OnClickListener miniThermalListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			Intent mainIntent = new Intent ( PrinterSettingsActivity.this, MiniThermalActivity.class );
			startActivity ( mainIntent );
		}
	};

	View.OnClickListener bixolonListener = new View.OnClickListener () {
		@Override public void onClick (View v) {
			Intent mainIntent = new Intent ( PrinterSettingsActivity.this, BixolonConnectActivity.class );
			startActivity ( mainIntent );
		}
	};

	/**
	 * OnBackStackChangedListener to manage fragments back stack.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener () {
		// Keeps the drawer indicator in step with fragment navigation. It is registered in
		// onCreate and removed in onDestroy.
		@Override public void onBackStackChanged () {
			updateDrawerIndicator ();
		}
	};

	/**
	 * Order matters. Views are bound before listeners are attached and stored values applied, and
	 * the type label is set from preferences before the Star connection load and the Bluetooth
	 * connect that read it.
	 */
	@SuppressWarnings ( "deprecation" )
	@Override protected void onCreate (Bundle savedInstanceState) {
		super.onCreate ( savedInstanceState );

		setContentView ( R.layout.preferences_printer );

		// Block screenshots unless they are allowed
		if ( !AppUtils.enabled )
			getWindow ().addFlags ( WindowManager.LayoutParams.FLAG_SECURE );
		// Set the Identifiers for the Radio Buttons
		radio2Inch = ( RadioButton ) findViewById ( R.id.radioButton2inchSetting );
		radio3Inch = ( RadioButton ) findViewById ( R.id.radioButton3inchSetting );
		paperGroup = ( RadioGroup ) findViewById ( R.id.radioGroupPaperSetting );

		// Buttons
		statusButton = ( Button ) findViewById ( R.id.buttonGetPrinterStatus );
		saveButton = ( Button ) findViewById ( R.id.buttonSave );
		testPrintButton = ( Button ) findViewById ( R.id.buttonTestPrint );
		testPrintIdButton = ( Button ) findViewById ( R.id.buttonTestPrintID );
		selectPrinterButton = ( Button ) findViewById ( R.id.bt_SelectPrinter );
		printerTypeText = ( TextView ) findViewById ( R.id.tv_PrinterType );
		notConnectedText = ( TextView ) findViewById ( R.id.tv_NotConnected );

		// Set the drawer shadow
		drawerLayout = ( DrawerLayout ) findViewById ( R.id.drawer_layout );
		drawerLayout.setDrawerShadow ( R.drawable.drawer_shadow, Gravity.START );
		drawerLayout.requestLayout ();

		AppUtils.instance.handleLifecycleEvent( 0, this );

		getActionBar ().setDisplayShowHomeEnabled ( true );
		getActionBar ().setDisplayHomeAsUpEnabled ( true );

		// Opening the drawer always enables the indicator. Closing it brings back the rule that
		// the indicator shows only when the fragment back stack is empty.
		drawerToggle = new DrawerToggle ( this, drawerLayout, R.drawable.ic_drawer, 0, 0 ) {
			@Override public void onDrawerOpened (View arg0) {
				drawerToggle.setDrawerIndicatorEnabled ( true );
			}

			@Override public void onDrawerClosed (View arg0) {
				updateDrawerIndicator ();
			}
		};
		drawerLayout.setDrawerListener ( drawerToggle );

		getFragmentManager ().addOnBackStackChangedListener ( backStackListener );

		getActionBar ().setTitle ( "Printer Settings" );
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = getSharedPreferences ( "AdminVUEPreferences", 0 );

		// A stored "2" selects 2 inches and any other stored value selects 3. With nothing stored
		// the default is 2, and nothing is written until the user changes the selection.
		if ( prefs.contains ( DeviceUtils.PAPER_SIZE ) ) {
			if ( prefs.getString ( DeviceUtils.PAPER_SIZE, "" ).equalsIgnoreCase ( "2" ) ) {
				radio2Inch.setChecked ( true );
				radio3Inch.setChecked ( false );
				paperWidth = 2;
			} else {
				radio2Inch.setChecked ( false );
				radio3Inch.setChecked ( true );
				paperWidth = 3;
			}
		} else {
			radio2Inch.setChecked ( true );
			radio3Inch.setChecked ( false );
			paperWidth = 2;
		}

		saveButton.setOnClickListener ( saveListener );
		statusButton.setOnClickListener ( statusListener );
		testPrintButton.setOnClickListener ( testPrintListener );
		testPrintIdButton.setOnClickListener ( testPrintIdListener );
		// The lambda ignores checkedId and reuses paperSizeListener, which reads the group's
		// checked button again.
		paperGroup.setOnCheckedChangeListener ( (group, checkedId) -> paperSizeListener.onClick ( group ) );

		// The select button stays clickable only if a type was saved earlier. The saved name
		// "BlueTooth Printer" is shown as "Mini Thermal Printer", the reverse of the mapping used
		// when saving.
		selectPrinterButton.setClickable ( true );
		if ( prefs.contains ( "Printer Name" ) ) {
			if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
				printerTypeText.setText ( prefs.getString ( "Printer Name", "" ) );
				selectPrinterButton.setOnClickListener ( searchPortListener );
			} else if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "BlueTooth Printer" ) ) {
				printerTypeText.setText ( "Mini Thermal Printer" );
				selectPrinterButton.setOnClickListener ( miniThermalListener );
			} else if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Bixolon Ltd" ) ) {
				printerTypeText.setText ( "Bixolon Ltd" );
				selectPrinterButton.setOnClickListener ( bixolonListener );
			}
		} else {
			selectPrinterButton.setClickable ( false );
		}

		// Each tap rebuilds the popup with the three types. Choosing one updates the label, the
		// select button's target and the not-connected hint, and then saves the type.
		printerTypeText.setOnClickListener ( new View.OnClickListener () {
			@Override public void onClick (View v) {
				@SuppressWarnings ( "rawtypes" ) final ActionPopup c = new ActionPopup ( v.getContext () );

				printerNames = new ArrayList < String > ();
				printerNames.add ( "Star Micronics" );
				printerNames.add ( "Mini Thermal Printer" );
				printerNames.add ( "Bixolon Ltd" );
				AppUtils.measureListWidth( PrinterSettingsActivity.this, printerNames );
				c.addActionItem ( new ActionItem ( 0, "Star Micronics" ) );
				c.addActionItem ( new ActionItem ( 1, "Mini Thermal Printer" ) );
				c.addActionItem ( new ActionItem ( 2, "Bixolon Ltd" ) );

				c.setOnItemClickListener ( new ActionPopup.ItemClickListener () {
					@Override public void onItemClick (ActionPopup source, int pos, int actionId) {
						// Action ids 0 to 2 are set, but the branch is chosen by title text, so
						// these titles must match the label strings tested in the other handlers.
						final ActionItem pa = source.getActionItem ( pos );
						printerTypeText.setText ( pa.getTitle () );
						if ( pa.getTitle ().equalsIgnoreCase ( "Star Micronics" ) ) {
							selectPrinterButton.setClickable ( true );
							notConnectedText.setVisibility ( View.INVISIBLE );
							loadStarConnection ();
							selectPrinterButton.setOnClickListener ( searchPortListener );
						} else if ( pa.getTitle ().equalsIgnoreCase ( "Mini Thermal Printer" ) ) {
							selectPrinterButton.setClickable ( true );
							// Only the mini thermal choice makes the hint follow
							// AppUtils.bluetoothPrinter; the other two choices always hide it.
							if ( AppUtils.bluetoothPrinter == null ) {
								notConnectedText.setVisibility ( View.VISIBLE );
							} else {
								notConnectedText.setVisibility ( View.INVISIBLE );
							}
							selectPrinterButton.setOnClickListener ( miniThermalListener );
						} else if ( pa.getTitle ().equalsIgnoreCase ( "Bixolon Ltd" ) ) {
							notConnectedText.setVisibility ( View.INVISIBLE );
							selectPrinterButton.setClickable ( true );
							selectPrinterButton.setOnClickListener ( bixolonListener );
						}
						prefsEditor = prefs.edit ();
						// The mini thermal printer is stored under the name the printing code reads.
						prefsEditor.putString ( "Printer Name", pa.getTitle ().equalsIgnoreCase ( "Mini Thermal Printer" ) ? "BlueTooth Printer" : pa.getTitle () );
						prefsEditor.commit ();
					}
				} );
				c.show ( v );
			}
		} );

		// Loaded here because the Star label may have just been set from preferences; the popup
		// path loads it when Star is chosen.
		if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Star Micronics" ) ) {
			loadStarConnection ();
		}

		// The starting hint state follows AppUtils.bluetoothPrinter whatever the saved type is,
		// unlike the popup, which hides the hint for the other types.
		if ( AppUtils.bluetoothPrinter == null ) {
			notConnectedText.setVisibility ( View.VISIBLE );
		} else {
			notConnectedText.setVisibility ( View.INVISIBLE );
		}
		// Created for every type, because the status button's non-Star branch and the Bluetooth
		// print paths call it. It is connected only when the saved type is the Bluetooth printer.
		bluetoothHelper = new BluetoothPrinter ( this );

		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "BlueTooth Printer" ) ) {
			bluetoothHelper.connect ();
		}
		// The request is made only on Android 12 (API 31) and later, where BLUETOOTH_CONNECT is a
		// runtime permission.
		if ( ContextCompat.checkSelfPermission ( this, "android.permission.BLUETOOTH_CONNECT" ) != PackageManager.PERMISSION_GRANTED ) {
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
				requestPermissions ( BLUETOOTH_PERMISSIONS, 10 );
			}
		}
	}

	@Override protected void onDestroy () {
		// Removes the listener added in onCreate, so the fragment manager no longer holds a
		// reference to this activity.
		getFragmentManager ().removeOnBackStackChangedListener ( backStackListener );
		super.onDestroy ();
	}

	@Override public boolean onOptionsItemSelected (MenuItem item) {
		// The home/up button acts like Back.
		if ( item.getItemId () == android.R.id.home ) {
			onBackPressed ();
			return true;
		} else {
			return super.onOptionsItemSelected ( item );
		}
	}

	@Override protected void onPause () {
		AppUtils.instance.handleLifecycleEvent( 2, this );
		super.onPause ();
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
		// The request code and result arrays are not examined; the permission is checked again
		// directly. If it is denied, a dialog appears whose button cancels it and finishes the
		// activity.
		if ( ContextCompat.checkSelfPermission ( this, "android.permission.BLUETOOTH_CONNECT" ) == PackageManager.PERMISSION_DENIED ) {

			AlertDialog.Builder builder = new AlertDialog.Builder ( this );
			builder.setTitle ( "AdminVUE" );
			builder.setMessage ( "Bluetooth permissions must be enabled to use this feature." );

			builder.setPositiveButton ( "", new DialogInterface.OnClickListener () {

				public void onClick (DialogInterface dialog, int which) {
					dialog.cancel ();
					finish ();
				}
			} );

			AlertDialog dialog = builder.create ();
			dialog.show ();

		}
	}

	@Override public void onResume () {
		super.onResume ();

		AppUtils.instance.handleLifecycleEvent( 1, this );

		// Reloaded on every resume, so settings changed on the port search screen apply to the
		// next Star status or print.
		if ( printerTypeText.getText ().toString ().equalsIgnoreCase ( "Star Micronics" ) ) {
			loadStarConnection ();
		}

	}

	@Override public void onUserInteraction () {
		AppUtils.instance.handleLifecycleEvent( 3, this );
		super.onUserInteraction ();
	}

	/**
	 * Run command for getting printer status.
	 */
	public void getPrinterStatus () {
		// Reached from the status button only while the Star label is shown, and that label is
		// always set together with a starConnection load.
		checkPrinterStatus ( PrinterSettingsActivity.this, starConnection.getPortName (), starConnection.getPortSettings () );
	}

	/**
	 * Connects to the printer and shows its model name and firmware version.
	 */
	static public void checkPrinterStatus (Context context, String printerPort, String delayTime) {

		// Opens the port with a 10-second timeout, waits 500 ms, then reads the model and firmware
		// from the firmware information map; a missing key shows as "null" in the message. Any
		// StarIOPortException from opening or querying shows a failure dialog with the message and
		// its cause.
		StarIOPort printer = null;
		try {
			printer = StarIOPort.getPort ( printerPort, delayTime, 10 * 1000, context );
			try {
				// An interrupt only cuts the pause short; the query goes ahead anyway.
				Thread.sleep ( 500 );

			} catch ( InterruptedException e ) {
				// do nothing
			}

			String modelName = "";
			String firmwareVersion = "";

			Map < String, String > deviceInformation = printer.getFirmwareInformation ();
			modelName = deviceInformation.get ( "ModelName" );
			firmwareVersion = deviceInformation.get ( "FirmwareVersion" );

			String message = "";

			message = ( message + "Model Name:" + modelName );
			message = ( message + "\nFirmware Version:" + firmwareVersion );

			AlertDialog.Builder alert = new AlertDialog.Builder ( context );
			alert.setNegativeButton ( "", null );
			final AlertDialog Alert = alert.create ();
			Alert.setTitle ( "Connected Successfully" );
			Alert.setMessage ( message );
			Alert.setCancelable ( false );
			Alert.show ();

		} catch ( StarIOPortException e ) {
			AlertDialog.Builder alert = new AlertDialog.Builder ( context );
			alert.setNegativeButton ( "", null );
			final AlertDialog Alert = alert.create ();
			Alert.setTitle ( "Failure" );
			Alert.setMessage ( "Failed to connect to printer.\nDetails:" + e.getMessage () + "\n" + e.getCause () );
			Alert.setCancelable ( false );
			Alert.show ();
		} finally {
			// Runs on both success and failure, so an opened port is always handed back. An error
			// during release is ignored.
			try {
				if ( printer != null ) {
					StarIOPort.releasePort ( printer );
				}
			} catch ( StarIOPortException e ) {
				// do nothing
			}
		}
	}

	/**
	 * Sample ID-Card/Bar Code printing
	 * 
	 * @return true if successful; otherwise, false.
	 */
	private boolean printStarSampleIdCard (Context ct, String p, String m, int k) {

		// Builds the whole ID card as one StarIO document in the emulation for the saved model. k
		// is the paper width, and only 3 switches to the longer rule lines.
		StarIoExt.Emulation pr = PrinterModels.getEmulation ( starConnection.getModel () );

		ArrayList < byte[] > commands = new ArrayList < byte[] > ();
		Calendar c = Calendar.getInstance ();
		SimpleDateFormat df = new SimpleDateFormat ( "MM/dd/yyyy hh:mm:ss a" );
		String formattedDate = df.format ( c.getTime () );
		Calendar sd = Calendar.getInstance ();
		// The card is valid until the same clock time 10 days from now; Calendar.add rolls the
		// month and year over as needed.
		sd.add ( Calendar.DATE, 10 );
		String adr = "Valid until: " + df.format ( sd.getTime () ) + "\n\n";
		df = new SimpleDateFormat ( "" );
		String st = df.format ( sd.getTime () );

		// The text, the QR code, the logo, the line feeds and the cut all go into this one
		// builder, so sendCommands gets a list with a single element.
		ICommandBuilder builder = StarIoExt.createCommandBuilder ( pr );
		builder.beginDocument ();
		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Center );

		if ( k == 3 ) {
			builder.append ( "_______________*Sample Print*_____________\n".getBytes () );
			builder.append ( "".getBytes () );

			builder.appendEmphasis ( true );
			builder.appendMultiple ( "Student ID Card\n".getBytes (), 2, 2 ); // double
			builder.appendEmphasis ( false );
			builder.append ( "".getBytes () );
		} else {
			builder.append ( "________*Sample Print*________\n".getBytes () );
			builder.append ( "".getBytes () );

			builder.appendEmphasis ( true );
			builder.appendMultiple ( "Student ID Card\n".getBytes (), 2, 2 ); // double
			builder.appendEmphasis ( false );
			builder.append ( "".getBytes () );
		}

		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Left );
		builder.appendMultiple ( "Billy Abbott\n".getBytes (), 2, 2 );
		builder.appendInvert ( true );
		builder.append ( "".getBytes () );
		builder.appendInvert ( false );
		builder.append ( "Grade:12 \nSchool: Hope High School\n\n".getBytes () );
		builder.appendInvert ( true );
		builder.append ( adr.getBytes () );
		builder.append ( "Sample note set at School/District setup.\n".getBytes () );
		builder.appendMultiple ( "".getBytes (), 2, 2 );
		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Center );

		// add barcode
		builder.append ( createBarcodeCommand ( pr, "1234567890", st ) );
		builder.append ( "\n".getBytes () );
		builder.append ( createLogoCommand (pr) );
		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Center );
		builder.appendInvert ( true );
		builder.append ( ( "\n" + formattedDate + "\n" ).getBytes () );

		if ( k == 3 ) {
			builder.append ( "".getBytes () );
			builder.append ( "_______________*Sample Print*_____________\n".getBytes () );
		} else {
			builder.append ( "".getBytes () );
			builder.append ( "________*Sample Print*________\n".getBytes () );
		}

		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Left );
		builder.appendInvert ( false );
		// to add some blank lines at the end of document
		builder.appendLineFeed ( 4 );
		// add cutter option
		builder.appendCutPaper ( ICommandBuilder.CutPaperAction.FullCut );
		builder.endDocument ();

		// The commands are read only after endDocument, so the returned bytes form a closed
		// document.
		byte[] command = builder.getCommands ();

		commands.add ( command );

		// p is the port name and m the port settings, matching how the test print listener passes
		// starConnection's values.
		return sendCommands ( ct, p, m, commands, "PrintSampleID" );
	}

	/**
	 * Sample Pass Test printing
	 * 
	 * @return true if successful; otherwise, false.
	 */
	private boolean printStarSamplePass (Context ct, String p, String m, int k) {

		// Same scheme as the StarIO ID card, but with the attendance details instead of a QR code
		// and logo, sent under the job title "PrintReceipt".
		StarIoExt.Emulation pr = PrinterModels.getEmulation ( starConnection.getModel () );

		ArrayList < byte[] > commands = new ArrayList < byte[] > ();

		ICommandBuilder builder = StarIoExt.createCommandBuilder ( pr );
		builder.beginDocument ();
		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Center );
		if ( k == 3 ) {
			builder.append ( "_______________*Sample Print*_____________\n".getBytes () );
			builder.append ( "".getBytes () );

			builder.appendEmphasis ( true );
			builder.appendMultiple ( "Re-Admit Pass\n".getBytes (), 2, 2 ); // 2x
			builder.appendEmphasis ( false );
			builder.append ( "".getBytes () );
		} else {
			builder.append ( "________*Sample Print*________\n".getBytes () );
			builder.append ( "".getBytes () );

			builder.appendEmphasis ( true );
			builder.appendMultiple ( "Re-Admit Pass\n".getBytes (), 2, 2 ); // 2x
			builder.appendEmphasis ( false );
			builder.append ( "".getBytes () );
		}

		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Left );
		builder.appendMultiple ( "Billy Abbott\n".getBytes (), 2, 2 );
		builder.appendInvert ( true );
		builder.append ( "".getBytes () );
		builder.appendInvert ( false );
		// The body is fixed sample text; only the rule lines change with k.
		builder.append ( "Grade:12 \nTeacher:Kathy Jackson \nPeriod:3 Section:1077 Room:200 \nCourse:AM Govt. \nDate/Time:06-13-2011 12.26 PM \nAttendance Code:UNV\nSchool: Hope High School\n"
				.getBytes () );
		builder.appendInvert ( true );
		builder.append ( "  Total Tardy: 1.0\n".getBytes () );
		builder.append ( "  Total Excused: 1.0\n".getBytes () );
		builder.append ( "Sample note set at School/District setup.\n".getBytes () );
		builder.appendInvert ( false );
		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Center );
		if ( k == 3 ) {
			builder.append ( "".getBytes () );
			builder.append ( "_______________*Sample Print*_____________\n".getBytes () );
		} else {
			builder.append ( "".getBytes () );
			builder.append ( "________*Sample Print*________\n".getBytes () );
		}

		builder.appendAlignment ( ICommandBuilder.AlignmentPosition.Left );
		// to add some blank lines at the end of document
		builder.appendLineFeed ( 4 );
		// add cutter option
		builder.appendCutPaper ( ICommandBuilder.CutPaperAction.FullCut );
		builder.endDocument ();

		byte[] command = builder.getCommands ();

		commands.add ( command );

		return sendCommands ( ct, p, m, commands, "PrintReceipt" );
	}

	/**
	 * Loads the Star printer connection settings.
	 */
	private void loadStarConnection () {
		// Creates a new PrinterSettingsManager on each call and replaces starConnection with the
		// settings it returns.
		starConnection = new PrinterSettingsManager ( PrinterSettingsActivity.this ).getSettings ();
	}

	/**
	 * Execute a print job.
	 * 
	 * @param context The context.
	 * @param printerPort The printer port.
	 * @param delayTime The port settings.
	 * @param commands The ArrayList for printing.
	 * @param jobTitle The jobTitle for spooler.
	 * @return true if successful; otherwise, false.
	 */
	@SuppressWarnings ( "deprecation" )
	private boolean sendCommands (Context context, String printerPort, String delayTime, List < byte[] > commands, String jobTitle) {

		StarIOPort printer = null;
		boolean result = false;
		try {

			// Opens the port with a 20-second timeout and waits 500 ms before the checked block.
			// Every failure below becomes a StarIOPortException whose message is shown in a
			// failure dialog, and the method then returns false.
			printer = StarIOPort.getPort ( printerPort, delayTime, 20 * 1000, context );

			try {
				Thread.sleep ( 500 );
			} catch ( InterruptedException e ) {
				// do nothing
			}

			// beginCheckedBlock reports status before anything is written, so a printer that is
			// already offline ends the job with nothing sent.
			if ( true == printer.beginCheckedBlock ().offline ) {
				throw new StarIOPortException ( "A printer is offline" );
			}

			// All command chunks are joined into one buffer and sent with a single writePort call.
			byte[] commandToSendToPrinter = AppUtils.concatByteArrays( commands );
			printer.writePort ( commandToSendToPrinter, 0, commandToSendToPrinter.length );
			// endCheckedBlock waits up to 30 seconds for the printer to finish and report its
			// status, so the timeout has to be set before that call.
			printer.setEndCheckedBlockTimeoutMillis ( 30 * 1000 ); // 30000mSec

			StarPrinterStatus status = printer.endCheckedBlock ();
			// The checks run in this order, so if the cover is open and the paper is also out,
			// only the cover message is shown.
			if ( true == status.coverOpen ) {
				throw new StarIOPortException ( "Printer cover is open" );
			} else if ( true == status.receiptPaperEmpty ) {
				throw new StarIOPortException ( "Receipt paper is empty" );
			} else if ( true == status.offline ) {
				throw new StarIOPortException ( "Printer is offline" );
			}

			// Reached only when the write succeeded and all three status checks passed.
			result = true;

		} catch ( StarIOPortException e ) {
			result = false;
			AlertDialog.Builder alert = new AlertDialog.Builder ( context );
			alert.setNegativeButton ( "", null );
			final AlertDialog Alert = alert.create ();
			Alert.setTitle ( "Failure" );
			Alert.setMessage ( e.getMessage () );
			Alert.setCancelable ( false );
			Alert.show ();
		} finally {
			try {
				if ( printer != null ) {
					StarIOPort.releasePort ( printer );
				}
			} catch ( StarIOPortException e ) {
				// do nothing
			}
		}

		return result;
	}

	/**
	 * Enables the drawer indicator only when the fragment back stack is empty.
	 */
	private void updateDrawerIndicator () {
		android.app.FragmentManager fm = getFragmentManager ();
		int backStackCount = fm.getBackStackEntryCount ();
		// With an empty back stack the count is 0 and the indicator is enabled; with one fragment
		// pushed the count is 1 and it is disabled.
		drawerToggle.setDrawerIndicatorEnabled ( backStackCount == 0 );
	}

	/**
	 * Builds the ID card as a list of byte chunks for the StarIO or the Bluetooth path, chosen by
	 * the saved "Printer Name" rather than the label. The zero-length entries hold no bytes, and
	 * no alignment, emphasis or size commands are added to the list.
	 */
	public boolean printSampleIdCard (Context context, String printerPort, String modelName, int k) {
		ArrayList < byte[] > commands = new ArrayList < byte[] > ();
		StarIoExt.Emulation pr = null;
		// pr stays null for any other saved type. It is used only inside the Star branch further
		// down, where this same test has set it.
		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
			pr = PrinterModels.getEmulation ( starConnection.getModel () );
		}
		Calendar c = Calendar.getInstance ();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat ( "MM/dd/yyyy hh:mm:ss a" );
		String formattedDate = df.format ( c.getTime () );
		Calendar sd = Calendar.getInstance ();
		// Validity is the current time plus 10 days, in the same format as the printed timestamp.
		sd.add ( Calendar.DATE, 10 );
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df1 = new SimpleDateFormat ( "" );
		String st = df1.format ( sd.getTime () );

		commands.add ( new byte[] {} );

		if ( k == 3 ) {
			commands.add ( "_______________*Sample Print*_____________\n".getBytes () );
			commands.add ( "".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "Student ID Card\n".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );

			commands.add ( "".getBytes () );
		} else {
			commands.add ( "________*Sample Print*________\n".getBytes () );
			commands.add ( "".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "Student ID Card\n".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );

			commands.add ( "".getBytes () );
		}

		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( "Billy Abbott\n".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );

		commands.add ( "".getBytes () );
		commands.add ( new byte[] {} );

		commands.add ( "Grade:12 \nSchool: Hope High School\n\n".getBytes () );
		commands.add ( new byte[] {} );

		commands.add ( ( "Valid until: " + df.format ( sd.getTime () ) + "\n\n" ).getBytes () );
		commands.add ( "Sample note set at School/District setup.\n".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( "".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );

		// The Star type gets a QR code, the logo and the print time; the Bluetooth type gets only
		// the raw barcode command; any other saved type gets neither.
		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
			commands.add ( createBarcodeCommand ( pr, "1234567890", st ) );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );

			commands.add ( "\n".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );

			commands.add ( createLogoCommand ( pr ) );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );

			commands.add ( new byte[] {} );
			commands.add ( ( "\n" + formattedDate + "\n" ).getBytes () );
			commands.add ( new byte[] {} );
		} else if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "BlueTooth Printer" ) ) {
			commands.add ( new byte[] {} );
			commands.add ( createBluetoothBarcodeCommand ( "1234567890", st ) );
			commands.add ( new byte[] {} );
		}

		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );

		if ( k == 3 ) {
			commands.add ( "".getBytes () );
			commands.add ( "_______________*Sample Print*_____________\n".getBytes () );
		} else {
			commands.add ( "".getBytes () );
			commands.add ( "________*Sample Print*________\n".getBytes () );
		}
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );

		// The third argument reaches sendCommands as the port settings. With the Bluetooth type
		// and no connection a short toast is shown; that case, and any other saved type, returns
		// false.
		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
			return sendCommands ( context, printerPort, modelName, commands, "PrintSampleID" );
		} else if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "BlueTooth Printer" ) ) {
			if ( bluetoothHelper.isConnected () ) {
				return bluetoothHelper.print ( commands );
			}
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText ( this, "Printer is not connected, please connect a printer", 0 ).show ();
		}
		return false;
	}

	/**
	 * Same structure and routing as printSampleIdCard, but with the pass text. It has no barcode,
	 * logo or timestamp, so both paths send only text chunks.
	 */
	public boolean printSamplePass (Context context, String printerPort, String modelName, int k) {

		ArrayList < byte[] > commands = new ArrayList < byte[] > ();
		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
			PrinterModels.getEmulation ( starConnection.getModel () );
		}

		commands.add ( new byte[] {} );

		if ( k == 3 ) {
			commands.add ( "_______________*Sample Print*_____________\n".getBytes () );
			commands.add ( "".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "Re-Admit Pass\n".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "".getBytes () );
		} else {
			commands.add ( "________*Sample Print*________\n".getBytes () );
			commands.add ( "".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "Re-Admit Pass\n".getBytes () );
			commands.add ( new byte[] {} );
			commands.add ( new byte[] {} );
			commands.add ( "".getBytes () );
		}

		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( "Name: Billy Abbott\n".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( "".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( "Grade:12 \nTeacher:Kathy Jackson \nPeriod:3 Section:1077 Room:200 \nCourse:AM Govt. \nDate/Time:06-13-2011 12.26 PM \nAttendance Code:UNV\nSchool: Hope High School\n"
				.getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( "  Total Tardy: 1.0\n".getBytes () );
		commands.add ( "  Total Excused: 1.0\n".getBytes () );
		commands.add ( "Sample note set at School/District setup.\n".getBytes () );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		if ( k == 3 ) {
			commands.add ( "".getBytes () );
			commands.add ( "_______________*Sample Print*_____________\n".getBytes () );
		} else {
			commands.add ( "".getBytes () );
			commands.add ( "________*Sample Print*________\n".getBytes () );
		}
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		commands.add ( new byte[] {} );
		if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "Star Micronics" ) ) {
			return sendCommands ( context, printerPort, modelName, commands, "PrintReceipt" );
		} else if ( prefs.getString ( "Printer Name", "" ).equalsIgnoreCase ( "BlueTooth Printer" ) ) {
			if ( bluetoothHelper.isConnected () ) {
				return bluetoothHelper.print ( commands );
			}
			Toast.makeText ( this, "Printer is not connected, please connect a printer", 0 ).show ();
		}
		return false;
	}

	public byte[] createLogoCommand (StarIoExt.Emulation pr) {
		// The cast requires drawable p1 to be a BitmapDrawable. The image is scaled to half the
		// print width and placed a quarter of the way in, which centres it: for a print width of
		// 576 it is 288 wide and starts at 144, leaving 144 on each side.
		BitmapDrawable image = ( BitmapDrawable ) ContextCompat.getDrawable ( PrinterSettingsActivity.this, R.drawable.p1 );

		ICommandBuilder builder = StarIoExt.createCommandBuilder ( pr );
		builder.beginDocument ();
		builder.appendBitmapWithAbsolutePosition ( image.getBitmap (), true, starConnection.getPrintWidth () / 2, true, ICommandBuilder.BitmapConverterRotation.Normal, starConnection.getPrintWidth () / 4 );

		builder.endDocument ();

		return builder.getCommands ();
	}

	public byte[] createBluetoothBarcodeCommand (String data, String name) {
		byte[] bcode = null;
		try {
			// The payload is data followed directly by name with no separator, encoded as UTF-8,
			// with the platform default charset as a fallback.
			bcode = ( data + name ).getBytes ( "UTF-8" );

		} catch ( UnsupportedEncodingException e ) {
			bcode = ( data + name ).getBytes ();
		}
		// The buffer is a seven-byte header followed by the payload.
		byte[] cmd = new byte[bcode.length + 7];

		cmd[0] = 27;// esc
		cmd[1] = 90;// Z
		cmd[2] = 0;
		cmd[3] = 3;
		cmd[4] = 6;
		// data length, low byte then high byte
		cmd[5] = ( byte ) ( bcode.length & 255 );
		// The payload length is split into a low and a high byte. For a 300-byte payload, 300 &
		// 255 = 44 and (300 & 65280) >> 8 = 1, so only the low 16 bits of the length are encoded.
		cmd[6] = ( byte ) ( ( bcode.length & 65280 ) >> 8 );
		// The payload is copied in starting at index 7, right after the header, so the buffer is
		// exactly full.
		System.arraycopy ( bcode, 0, cmd, 7, bcode.length );
		return cmd;
	}

	/**
	 * Produces a QR code (model 2, error correction level L, cell size 8) that encodes data, a
	 * space and time. It is placed a third of the way across the print width, for example at 192
	 * for a width of 576. It needs a non-null emulation and a loaded starConnection.
	 */
	public byte[] createBarcodeCommand (StarIoExt.Emulation pr, String data, String time) {
		byte[] barcodeData = null;
		ICommandBuilder builder = StarIoExt.createCommandBuilder ( pr );

		try {
			barcodeData = ( data + " " + time ).getBytes ( "UTF-8" );
		} catch ( UnsupportedEncodingException e ) {
			barcodeData = ( data + " " + time ).getBytes ();
		}

		builder.beginDocument ();
		builder.appendQrCodeWithAbsolutePosition ( barcodeData, ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.L, 8, starConnection.getPrintWidth () / 3 );

		builder.endDocument ();

		return builder.getCommands ();
	}

}
