/*
 * Searches Star printers on three interfaces and stores the user's choice through
 * PrinterSettingsManager. Row 0 of the list is always the manual-entry row, so each found printer
 * sits one row below its index in ports. Picking a found printer stores its port, its settings
 * from PrinterModels and its model at once. The manual row runs two dialogs in turn, port name
 * then port settings, and stores only after both are confirmed. Either path finishes with
 * RESULT_OK.
 */
package com.fendanix.AdminVUE.StarMicronics;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendanix.AdminVUE.R;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.List;

import printer.PrinterModels;
import printer.PrinterSettings;
import printer.PrinterSettingsManager;

/**
 * The Star printer search screen: lists the printers found on the network, Bluetooth and USB,
 * plus a row to type the port name; the chosen port, its settings and model are stored for
 * every Star print.
 */
public class CommonActivity extends AppCompatActivity implements BaseInputDialog.Callback {

	private static final String MANUAL = "Enter the port name manually";
	/**
	 * Dialog tags, also used by onDialogResult to tell which step answered.
	 */
	private static final String TAG_PORT_NAME = "PortName";
	private static final String TAG_PORT_SETTINGS = "PortSettings";

	/**
	 * Matches the adapter rows after row 0, one entry per printer.
	 */
	private final List<PortInfo> ports = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private TextView statusText;
	private PrinterSettingsManager settingsManager;
	/**
	 * Holds the port name between the two manual dialogs.
	 */
	private String manualPortName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The caller may supply its own layout; otherwise the printer search layout is used.
		setContentView(intent.getIntExtra("bundle_key_activity_layout", R.layout.activity_printer_search));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(intent.getStringExtra("bundle_key_toolbar_title"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(intent.getBooleanExtra("bundle_key_show_home_button", false));
		}
		settingsManager = new PrinterSettingsManager(this);
		statusText = findViewById(R.id.tv_SearchStatus);
		ListView list = findViewById(R.id.lv_Ports);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 opens the port name dialog, prefilled with the stored port.
				if (position == 0) {
					PortNameDialog.newInstance(TAG_PORT_NAME, settingsManager.getSettings().getPortName())
							.show(getSupportFragmentManager(), TAG_PORT_NAME);
				} else {
					// Row n maps to ports[n - 1]; for example, the third row is the second printer
					// found.
					PortInfo port = ports.get(position - 1);
					String model = port.getModelName();
					store(port.getPortName(), PrinterModels.getPortSettings(model), model);
				}
			}
		});
		search();
	}

	/**
	 * Searches the three interfaces off the main thread and lists what answers.
	 */
	private void search() {
		// Both lists are reset and the manual row is re-added first, which keeps the one-row
		// offset.
		ports.clear();
		adapter.clear();
		adapter.add(MANUAL);
		statusText.setText("Searching...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PortInfo> found = new ArrayList<>();
				// Each interface is searched in turn, so a failure on one, such as Bluetooth being
				// off, still leaves the others' results.
				for (String target : new String[] {"TCP:", "BT:", "USB:"}) {
					try {
						found.addAll(StarIOPort.searchPrinter(target, CommonActivity.this));
					} catch (StarIOPortException | RuntimeException e) {
						// nothing found on this interface
					}
				}
				// ports and the adapter change together, and only on the UI thread, so the
				// positions stay matched.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (PortInfo port : found) {
							ports.add(port);
							adapter.add(port.getModelName() + "\n" + port.getPortName());
						}
						statusText.setText(found.isEmpty() ? "No printer found." : found.size() + " printer(s) found.");
					}
				});
			}
		}).start();
	}

	@Override
	public void onDialogResult(String tag, Intent data) {
		// Only confirmed dialogs carry bundle_label_positive; a cancel carries
		// bundle_label_negative and changes nothing.
		if (!data.hasExtra("bundle_label_positive")) {
			return;
		}
		if (TAG_PORT_NAME.equals(tag)) {
			manualPortName = data.getStringExtra("intent_key_port_name");
			PortSettingsDialog.newInstance(TAG_PORT_SETTINGS, settingsManager.getSettings().getPortSettings())
					.show(getSupportFragmentManager(), TAG_PORT_SETTINGS);
		} else if (TAG_PORT_SETTINGS.equals(tag)) {
			PrinterSettings current = settingsManager.getSettings();
			// Manual entry keeps the model already stored, since no printer was probed.
			store(manualPortName, data.getStringExtra("intent_key_port_settings"), current.getModel());
		}
	}

	private void store(String portName, String portSettings, String model) {
		settingsManager.storeSettings(portName, portSettings, model);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getIntent().getBooleanExtra("bundle_key_show_reload_button", false)) {
			// onOptionsItemSelected handles id 1 as a new search.
			menu.add(0, 1, 0, "Reload").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == 1) {
			search();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
