/*
 * Lets the user tick violations in a list shared through AppUtils and reports how many are ticked.
 * onCreate reads the list, counts the items that are already checked, and binds the list to the
 * adapter. Each row tap flips one item, updates its checkbox look and the running count, and
 * writes the list back to AppUtils at once. Done returns the count text as the result, while
 * Cancel just finishes, so toggles made before Cancel stay in the shared list.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.listmodels.CheckableItem;
import app.listmodels.ViewHolder;
import app.listmodels.ViolationListAdapter;
import app.parser.ResponseParser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

public class ViolationListActivity extends Activity {
	   TextView violationCountView;
	   
	   /**
	    * The count is set from the items already checked, then raised or lowered by one on each
	    * tap.
	    */
	   public int selectedCount = 0;
	   
	   String selectedText = "0 Violation(s) selected.";
	   
	   //Create the webservice object
	   WebServiceClient webService = new WebServiceClient(this); 
	   
	   ArrayList<CheckableItem> violations;
	   
	   // Create ResponseParser object 
	   ResponseParser parser = new ResponseParser();
	   
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//secure screen capture
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_violations);

		Button cancelButton = (Button) findViewById(R.id.bCancel);
		Button doneButton = (Button) findViewById(R.id.bDone);
		violationCountView = (TextView) findViewById(R.id.tvViolationCount);

		//load the violations into an arraylist
		ListView list = (ListView) findViewById(R.id.list);
		
		violations = AppUtils.getMessageList();
		// When AppUtils holds no list, the screen shows a toast and closes without setting a
		// result.
		if (violations == null)	{
			Toast.makeText(this.getBaseContext(),"No Violation Data.",7).show();
			finish();
			return;
		}
		
		//count the violations already checked
		for (int i =0; i<violations.size(); i++)
		{
			CheckableItem listitem = violations.get(i);
			if (listitem.isChecked()) {
				selectedCount++;
			}
		}
		selectedText = Integer.toString(selectedCount) + " Violation(s) selected.";
		violationCountView.setText(selectedText);
		AppUtils.instance.handleLifecycleEvent(0,ViolationListActivity.this);
		final ViolationListAdapter adapter =  new ViolationListAdapter(this, R.layout.ir_violationlist_item, violations);
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);
		list.setClickable(true);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); //allows selected listItems to be caught
		list.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS); //allows listItems to retain OnItemClickListener
		
		//the code below will fire for only the selected item
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position,	long arg3) {
				CheckableItem current = new CheckableItem();
				// The tapped item is flipped, and the row's checkbox and the count then follow its
				// new state.
				current = adapter.getItem(position);
				current.toggleChecked();
				
				// each row view carries its ViewHolder as tag
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.getCheckBox().setChecked(current.isChecked());

				CheckBox cb = holder.getCheckBox();
				Drawable cbd= v.getResources().getDrawable(R.drawable.checked);
				Drawable ucbd= v.getResources().getDrawable(R.drawable.unchecked);
					
						// A checked row shows the checked drawable with no text, and an unchecked
						// row shows the unchecked drawable with the text No. For example, starting
						// from 2 selected, unticking one row shows 1 Violation(s) selected.
						if (current.isChecked()) {
							selectedCount++;
							cb.setBackgroundDrawable(cbd);
							cb.setText("");
							cb.setVisibility(View.VISIBLE);
						}
						else {
							selectedCount--;
							cb.setBackgroundDrawable(ucbd);
							cb.setText("No");
							cb.setVisibility(View.VISIBLE);
						}
												
					// The item is written back at the same position and the whole list is stored
					// in AppUtils before the count text is refreshed.
					violations.set(position, current);
					AppUtils.setMessageList(violations);
					selectedText = Integer.toString(selectedCount) + " Violation(s) selected.";
					violationCountView.setText(selectedText);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
					finish();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				// The result carries the whole sentence, such as 3 Violation(s) selected., and not
				// just the number.
				intent.putExtra("violationsCount", selectedText);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}
	@Override
	protected void onPause() {
		// This reports the same lifecycle codes to AppUtils as the student search screen.
		AppUtils.instance.handleLifecycleEvent(2,ViolationListActivity.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1,ViolationListActivity.this);
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3,ViolationListActivity.this);
		super.onUserInteraction();
	}
}
