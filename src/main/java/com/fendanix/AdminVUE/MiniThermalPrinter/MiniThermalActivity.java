/*
 * Lists the phone's bonded Bluetooth devices and handles a tap on one of them: it saves the
 * device's address in private preferences, connects the printer connection and closes the screen.
 * The click handler looks the tapped position up in a list copied from the same set given to
 * BluetoothDeviceAdapter, so it relies on the adapter showing devices in that list's order. A
 * DrawerToggle shows the drawer indicator only while the drawer is open or the fragment back stack
 * is empty. A back-stack listener, registered in onCreate and removed in onDestroy, keeps the
 * indicator in step, and the home button acts as back.
 */
package com.fendanix.AdminVUE.MiniThermalPrinter;

import android.app.Activity;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.DeviceUtils;
import app.drawer.DrawerToggle;
import app.printer.BluetoothDeviceAdapter;
import bluetooth.BluetoothPrinter;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MiniThermalActivity extends Activity {
        DrawerLayout drawerLayout;
        ListView deviceList;
        BluetoothPrinter printerConnection;
        SharedPreferences preferences;
        SharedPreferences.Editor preferencesEditor;
        private DrawerToggle drawerToggle;

        /**
         * Turns the drawer indicator on with an empty back stack and off as soon as it holds one
         * or more entries.
         */
        private void syncDrawerIndicator() {
                int n = getFragmentManager().getBackStackEntryCount();
                drawerToggle.setDrawerIndicatorEnabled(n == 0);
        }

        /**
         * Kept in a field so that onDestroy removes the same instance onCreate registered.
         */
        private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                        syncDrawerIndicator();
                }
        };

        @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.mini_thermal_device_list);
                printerConnection=new BluetoothPrinter(this);
                deviceList= findViewById(R.id.lv_Printers);
                preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
                // The bonded set is read once, so devices paired while this screen is open are not
                // listed until it is recreated.
                Set<BluetoothDevice>  dl=BluetoothAdapter.getDefaultAdapter().getBondedDevices();

                drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
                drawerLayout.requestLayout();

                getActionBar().setDisplayShowHomeEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                // Keeps the indicator on while the drawer is open and recomputes it from the back
                // stack once the drawer closes.
                drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
                        @Override
                        public void onDrawerOpened(View v) {
                                drawerToggle.setDrawerIndicatorEnabled(true);
                        }
                        @Override
                        public void onDrawerClosed(View v) {
                                syncDrawerIndicator();
                        }
                };
                drawerLayout.setDrawerListener(drawerToggle);
                getFragmentManager().addOnBackStackChangedListener(backStackListener);
                getActionBar().setTitle("Bluetooth Printer Settings");

                BluetoothDeviceAdapter deviceAdapter=new BluetoothDeviceAdapter(dl,this,this);
                deviceList.setAdapter(deviceAdapter);
                registerForContextMenu(deviceList);

                // Copied into a list so the click handler can fetch a device by its row position.
                final List<BluetoothDevice> devices=new ArrayList<>();
                devices.addAll(dl);

                deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                BluetoothDevice bluetoothDevice=devices.get(position);

                                // The address and the fixed printer name are saved before any
                                // connection attempt, so they are stored whatever connect does.
                                preferencesEditor = preferences.edit();
                                preferencesEditor.putString(DeviceUtils.MAC_ADDRESS_KEY,bluetoothDevice.getAddress());
                                preferencesEditor.putString("Printer Name","BlueTooth Printer");
                                // commit writes synchronously, so the preferences hold the new
                                // values before connect runs.
                                preferencesEditor.commit();
                                // When already connected, a toast is shown and the connection is
                                // closed and reopened; in either branch the activity then
                                // finishes.
                                if(printerConnection.isConnected())
                                {
                                        Toast.makeText(MiniThermalActivity.this,"Device already connected",Toast.LENGTH_SHORT).show();
                                        printerConnection.disconnect();

                                        printerConnection.connect();
                                        finish();
                                }
                                else
                                { printerConnection.connect();
                                        finish();
                                }
                        }
                });

        }

        @Override
        protected void onDestroy() {
                // Removes the listener added in onCreate, so the fragment manager stops calling
                // back into this activity.
                getFragmentManager().removeOnBackStackChangedListener(backStackListener);
                super.onDestroy();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // The action-bar home/up button behaves like the back key; other items go to the
                // default handling.
                if (item.getItemId() == android.R.id.home) {
                        onBackPressed();
                        return true;
                } else {
                        return super.onOptionsItemSelected(item);
                }
        }
}
