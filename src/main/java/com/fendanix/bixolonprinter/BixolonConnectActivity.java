/*
 * Lets the user pick a printer model from a spinner and a bonded Bluetooth device from a popup,
 * saves both in the "BixolonPreferences" shared preferences, and opens a printer connection with
 * them through BixolonPrinter. onCreate loads the saved model name and address into printerName
 * and printerAddress. The spinner and popup listeners overwrite those fields and save them again
 * on each choice. onClick dispatches on the clicked view's id: connecting sets isPrinterConnected,
 * and the status, test, cut and feed actions run only while it is true. The connection is closed
 * before each new connect attempt and again in onDestroy.
 */
package com.fendanix.bixolonprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;

import popup.ActionItem;
import popup.ActionPopup;

import java.util.ArrayList;
import java.util.List;

public class BixolonConnectActivity extends Activity implements View.OnClickListener
{

	/**
	 * These wrap the address in each Bluetooth list entry, and the popup handler finds the address
	 * by them, so a change here must also change the "+ 2" skip in that handler.
	 */
	private final String DEVICE_ADDRESS_START = " (";
	private final String DEVICE_ADDRESS_END = ")";

	/**
	 * The preferences are opened in onCreate; editPref is fetched again for each save.
	 */
	SharedPreferences myPreferences;
	SharedPreferences.Editor editPref;

	Button btn_UseMac;
	Button btn_UseSerial;

	RelativeLayout rl_Preferences;
	RelativeLayout rl_BlueToothList;
	Spinner sp_ModelList;

	TextView tv_Step1;

	TextView tv_Step2;
	TextView tv_BlueTooth;
	TextView tv_Connect;

	TextView tv_DeviceNameValue;
	TextView tv_PortValue;
	TextView tv_LDNValue;
	TextView tv_MacAddressHeader;
	TextView tv_MacAddressValue;
	TextView tv_ResultCodeValue;
	TextView tv_ResultCode_ExtValue;
	TextView tv_StateValue;
	TextView tv_Error_LvlValue;
	TextView tv_Error_StationValue;
	TextView tv_Error_StringValue;
	TextView tv_PrinterStatus;
	TextView tv_Port;
	TextView tv_Release;
	TextView tv_Enable;
	TextView tv_Test;
	TextView tv_Cut;
	TextView tv_Feed;

	/**
	 * Both stay empty until onCreate loads the saved values, and both are passed to printerOpen on
	 * connect.
	 */
	String printerName = "";
	String printerAddress = "";

	BixolonPrinter bixolonPrinter;

	/**
	 * Set only by the result of each connect attempt; while it is false, the status, test, cut and
	 * feed clicks do nothing.
	 */
	boolean isPrinterConnected;

	/**
	 * Filled once in onCreate and never cleared; each popup is built from it.
	 */
	List<String> stringArray = new ArrayList<String>();

	/**
	 * 0 styles the MAC address button as active and 1 styles the serial number button; any other
	 * value changes nothing. Only the styling and the header label change, and no choice is
	 * stored.
	 */
	private void HighLightButton(int buttonId) {

		switch (buttonId) {

			case 1:

				btn_UseSerial.setBackgroundResource(R.color.blueLink);
				btn_UseSerial.setTextColor(Color.WHITE);

				btn_UseMac.setBackgroundResource(R.drawable.blueborder_whiteshade);
				btn_UseMac.setTextColor(getResources().getColor(R.color.blueLink));
				tv_MacAddressHeader.setText("Serial Number:");

				break;

			case 0:

				btn_UseMac.setBackgroundResource(R.color.blueLink);
				btn_UseMac.setTextColor(Color.WHITE);

				btn_UseSerial.setBackgroundResource(R.drawable.blueborder_whiteshade);
				btn_UseSerial.setTextColor(getResources().getColor(R.color.blueLink));
				tv_MacAddressHeader.setText("Mac Address:");

				break;
		}
	}

	private void PopulatePrinterStatus() {

		// Only index 3 is read as the device name, so the list must hold at least four entries or
		// get() throws; the other fields are blanked.
		List<String> valuesList = bixolonPrinter.getPosPrinterInfo();

		tv_DeviceNameValue.setText(valuesList.get(3));
		tv_PortValue.setText("");
		tv_MacAddressValue.setText("");
		tv_ResultCodeValue.setText("");
		tv_ResultCode_ExtValue.setText("");
		tv_StateValue.setText("");
		tv_Error_LvlValue.setText("");
		tv_Error_StationValue.setText("");
		tv_Error_StringValue.setText("");
		tv_PrinterStatus.setText("");
		tv_Port.setText("");
		tv_Release.setText("");
		tv_Enable.setText("");
	}

	// Fill the list with "name (address)" entries for each bonded Bluetooth device
	private void setPairedDevices() {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// getDefaultAdapter returns null on hardware without Bluetooth, and then the list stays
		// empty.
		if (bluetoothAdapter != null) {
			for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
				stringArray.add(device.getName() + DEVICE_ADDRESS_START + device.getAddress() + DEVICE_ADDRESS_END);
			}
		}
	}

	@Override
	public void onClick(View clickedButton) {

		// Tapping the preferences area closes this screen.
		if (clickedButton.getId() == R.id.rl_Preferences) {

			finish();

		} else if (clickedButton.getId() == R.id.tv_Connect) {

			// A connection opened before is closed first, so the printer opens again.
			bixolonPrinter.printerClose();
			// The result decides whether later printer actions run, and a failed attempt turns
			// them off.
			isPrinterConnected = bixolonPrinter.printerOpen(0, printerName, printerAddress, false);

			if(isPrinterConnected) {
				Toast.makeText(
						this,
						printerName + " connected",
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						this,
						"Unable to connect to printer, please try again.",
						Toast.LENGTH_SHORT)
						.show();
			}

		} else if (clickedButton.getId() == R.id.tv_PrinterStatus) {

			// Before a successful connect these clicks are ignored without any message.
			if(isPrinterConnected)
				this.PopulatePrinterStatus();

		} else if (clickedButton.getId() == R.id.tv_Test) {

			if(isPrinterConnected)
				bixolonPrinter.posPrinterCheckHealth();

		} else if (clickedButton.getId() == R.id.tv_Cut) {

			if(isPrinterConnected)
				bixolonPrinter.cutPaper();

		} else if (clickedButton.getId() == R.id.tv_Feed) {

			// Paper is fed by printing a single newline.
			if(isPrinterConnected)
				bixolonPrinter.printText("\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);

		} else if (clickedButton.getId() == R.id.btn_UseMac) {

			this.HighLightButton(0);

		} else if (clickedButton.getId() == R.id.btn_UseSerial) {

			this.HighLightButton(1);

		} else if (clickedButton.getId() == R.id.rl_BlueToothList) {

			// A new popup is built on each click; each item's action id is its index in
			// stringArray.
			final ActionPopup quickAction = new ActionPopup(this);

			AppUtils.measureListWidth(this, stringArray);

			for (int index = 0; index < stringArray.size(); index++) {
				quickAction.addActionItem(new ActionItem(index,stringArray.get(index)));
			}

			//set listener for action item clicked
			quickAction.setOnItemClickListener(new ActionPopup.ItemClickListener() {
				@Override
				public void onItemClick(ActionPopup source, int pos, int actionId) {
					ActionItem actionItem = source.getActionItem(pos);

					// The full "name (address)" title is shown, but only the address part is kept.
					tv_BlueTooth.setText(actionItem.getTitle());
					// Skips the two characters of " (" to reach the address. For a title "P (AB)",
					// lastIndexOf(" (") is 1, so the start is 3; lastIndexOf(")") is 5, so the address is
					// "AB".
					printerAddress = actionItem.getTitle().substring(
							actionItem.getTitle().lastIndexOf(DEVICE_ADDRESS_START) + 2,
							actionItem.getTitle().lastIndexOf(DEVICE_ADDRESS_END)
					);

					// commit writes synchronously, so the next onCreate reads this address back.
					editPref = myPreferences.edit();
					editPref.putString("BixolonAddress", printerAddress);
					editPref.commit();
				}
			});

			//show anchored to the clicked view
			quickAction.show(clickedButton);
		}
	}

	@Override
	protected void onDestroy() {
		// The connection opened on this screen is released with it.
		bixolonPrinter.printerClose();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bixolon_connect);

		// Both the model name and the address are read from this file and written back to it.
		myPreferences = this.getSharedPreferences("BixolonPreferences", MODE_PRIVATE);

		rl_Preferences = findViewById(R.id.rl_Preferences);
		rl_BlueToothList = findViewById(R.id.rl_BlueToothList);
		tv_Step1 = findViewById(R.id.tv_Step1);
		tv_Step2 = findViewById(R.id.tv_Step2);
		tv_BlueTooth = findViewById(R.id.tv_BlueTooth);
		tv_Connect = findViewById(R.id.tv_Connect);


		tv_DeviceNameValue = findViewById(R.id.tv_DeviceNameValue);
		tv_PortValue = findViewById(R.id.tv_PortValue);
		tv_LDNValue = findViewById(R.id.tv_LDNValue);
		tv_MacAddressHeader = findViewById(R.id.tv_MacAddressHeader);
		tv_MacAddressValue = findViewById(R.id.tv_MacAddressValue);
		tv_ResultCodeValue = findViewById(R.id.tv_ResultCodeValue);
		tv_ResultCode_ExtValue = findViewById(R.id.tv_ResultCode_ExtValue);
		tv_StateValue = findViewById(R.id.tv_StateValue);
		tv_Error_LvlValue = findViewById(R.id.tv_Error_LvlValue);
		tv_Error_StationValue = findViewById(R.id.tv_Error_StationValue);
		tv_Error_StringValue = findViewById(R.id.tv_Error_StringValue);
		tv_PrinterStatus = findViewById(R.id.tv_PrinterStatus);
		tv_Port = findViewById(R.id.tv_Port);
		tv_Release = findViewById(R.id.tv_Release);
		tv_Enable = findViewById(R.id.tv_Enable);
		tv_Test = findViewById(R.id.tv_Test);
		tv_Cut = findViewById(R.id.tv_Cut);
		tv_Feed = findViewById(R.id.tv_Feed);
		btn_UseMac = findViewById(R.id.btn_UseMac);
		btn_UseSerial = findViewById(R.id.btn_UseSerial);
		sp_ModelList = findViewById(R.id.sp_ModelList);

		// Created before any listener is attached, because onClick and onDestroy call it without a
		// null check.
		bixolonPrinter = new BixolonPrinter(BixolonConnectActivity.this);

		// get paired device names
		setPairedDevices();

		// Highlight default button; 0=mac address, 1=Serial Number
		HighLightButton(0);

		// On a first run both default to empty, so connect would be tried with empty values until
		// the user chooses.
		printerName = myPreferences.getString("BixolonModelName", "");
		printerAddress = myPreferences.getString("BixolonAddress", "");

		// Populate list of available printer models
		ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.modelList, android.R.layout.simple_spinner_dropdown_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_ModelList.setAdapter(arrayAdapter);
		// getPosition gives -1 when the saved name is not in modelList, for example an empty name
		// on a first run, and then the spinner keeps its default entry.
		int savedPosition = arrayAdapter.getPosition(printerName);
		if (savedPosition >= 0)
			sp_ModelList.setSelection(savedPosition);
		sp_ModelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Each choice replaces the model name used by the next connect and is saved at
				// once.
				printerName = (String) parent.getItemAtPosition(position);

				editPref = myPreferences.edit();
				editPref.putString("BixolonModelName", printerName);
				editPref.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Attach listeners
		rl_Preferences.setOnClickListener(this);
		rl_BlueToothList.setOnClickListener(this);
		tv_Connect.setOnClickListener(this);
		tv_PrinterStatus.setOnClickListener(this);
		tv_Test.setOnClickListener(this);
		tv_Cut.setOnClickListener(this);
		tv_Feed.setOnClickListener(this);
		btn_UseMac.setOnClickListener(this);
		btn_UseSerial.setOnClickListener(this);
	}
}
