/*
 * Shows the intervention list held in AppUtils as checkable rows and lets the user toggle each one
 * by tapping its row. The checked state lives on the CheckableItem objects, so each tap flips the
 * item, redraws that row's checkbox, adjusts a running count and writes the list back to AppUtils.
 * With no list in AppUtils the screen shows a message and closes at once. Done returns the count
 * text under "interventionsCount", and Cancel returns with no result.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.listmodels.CheckableItem;
import app.listmodels.InterventionListAdapter;
import app.listmodels.ViewHolder;
import app.parser.ResponseParser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;

public class InterventionListActivity extends Activity{

	WebServiceClient itemSource=new WebServiceClient(this);
	/**
	 * Starts from the number of items already checked, then moves by one per tap.
	 */
	public int selectedCount=0;
	String selectedCountText="0 Intervention(s) selected.";
	ArrayList<CheckableItem> interventions;
	TextView countView;
	ResponseParser helper=new ResponseParser();
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//This window CANNOT be screen shot...
		if(!AppUtils.enabled){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_interventions);

		Button cancelButton=(Button)findViewById(R.id.bCancel);
		Button doneButton=(Button)findViewById(R.id.bDone);
		countView=(TextView)findViewById(R.id.tvInterventionCount);
		ListView list=(ListView)findViewById(R.id.list); 

		interventions=AppUtils.getNotificationList();
		
		if(interventions==null){
			Toast.makeText(getBaseContext(),"No Intervention Data.",5).show();
			finish();
			// The return skips wiring the list and buttons for a screen that is already finishing.
			return;
		}else{
			// For example, 4 items with 1 already checked give "1 Intervention(s) selected."
			// before any tap.
			for(int i=0;i<interventions.size();i++){
				if(interventions.get(i).isChecked()){
					selectedCount++;
				}
			}
			selectedCountText=Integer.toString(selectedCount)+" Intervention(s) selected.";
			countView.setText(selectedCountText);
			
			final InterventionListAdapter adapter =new InterventionListAdapter(this,R.layout.ir_interventionlist_item,interventions);
			list.setAdapter(adapter);
			
			list.setItemsCanFocus(true);  
			list.setClickable(true);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			// Reports code 0 at creation; resume, pause and user interaction report 1, 2 and 3
			// below.
			AppUtils.instance.handleLifecycleEvent(0, this); 
			list.setOnItemClickListener(new ListView.OnItemClickListener(){   
 				public void onItemClick(AdapterView<?> a,View v,int index,long l){ 
					CheckableItem item =new CheckableItem();  
					item=adapter.getItem(index);
					// The adapter was built over interventions, and toggling the item it returns
					// marks it checked or unchecked before the count and checkbox follow.
					item.toggleChecked();
					// Relies on the adapter having stored a ViewHolder as each row's tag; the
					// checkbox is redrawn directly because the adapter is not notified.
					ViewHolder holder=(ViewHolder)v.getTag();	//access the appropriate checkbox in our ListView
					holder.getCheckBox().setChecked(item.isChecked());
					CheckBox checkBox=holder.getCheckBox();
					Drawable checkImg=v.getResources().getDrawable(R.drawable.checked);
					Drawable uncheckImg=v.getResources().getDrawable(R.drawable.unchecked);
					if(item.isChecked()){  
						// Continuing the example, checking a second item raises the count to 2,
						// and unchecking it brings it back to 1.
						selectedCount++;
						checkBox.setBackgroundDrawable(checkImg);
						checkBox.setText(""); 
						checkBox.setVisibility(View.VISIBLE);
					}else{   
						selectedCount--;
						checkBox.setBackgroundDrawable(uncheckImg);
						// Unchecked rows show the unchecked image with the label "No"; checked
						// rows show the checked image with no label.
						checkBox.setText("No");
						checkBox.setVisibility(View.VISIBLE);
					}    
					interventions.set(index, item);
					// Written back so other screens reading AppUtils.getNotificationList() see the
					// new state right away.
					AppUtils.setNotificationList(interventions);
					selectedCountText=Integer.toString(selectedCount)+" Intervention(s) selected.";
					countView.setText(selectedCountText);
				}
			});  
			
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){
				finish(); 
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){
				 Intent i = new Intent();
				 i.putExtra("interventionsCount", selectedCountText); 
				 setResult(Activity.RESULT_OK, i);
		         finish();
			}  
		});	
		
	}
	 
	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}
	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}
	@Override
	public void onUserInteraction(){
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
