/*
 * Screen for viewing, editing, adding or deleting one contact log entry for the current student,
 * with the student's name, grade, organization, ID and photo shown above the form. The addingNew
 * extra chooses between a blank record and the shared AppUtils.contactLogRecord. The date and time
 * pickers write into one shared calendar, and the spinners and category popup fill the codes that
 * are later sent. Save and delete both validate the form, build a Parms XML request and send it to
 * UpdateContactLog on a worker thread. A Handler brings the reply back to the main thread, where
 * showResult shows it and closes the screen with RESULT_OK on success.
 */
package com.fendanix.AdminVUE.ContactLog;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import contactlog.ContactLogRecord;
import popup.ActionItem;
import popup.ActionPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onCreate reads the username, password, urlstring and addingNew extras directly, so the launching
 * Intent must carry them. AppUtils must already hold the current student and, when editing,
 * contactLogRecord.
 */
public class ContactLogDetailsActivity extends Activity {
	
	ProgressDialog progressDialog;
	Bundle extras;
	/**
	 * The worker thread in saveContactLog writes response, and showResult reads it on the main
	 * thread after the handler message arrives.
	 */
	String username, password, urlString,response; 
	/**
	 * Built during construction, with the activity as its context, before onCreate runs.
	 */
	WebServiceClient client = new WebServiceClient(this);
	com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord student;
	/**
	 * When editing, this is the same object as AppUtils.contactLogRecord, because it is assigned
	 * from that field. Its stored values fill the form and its GUs go into the request.
	 */
	ContactLogRecord contactLog;
	TextView tvname, tvorgz, tvgrade, tvcontactby;
	EditText editTextDate, editTextTime;
	/**
	 * Only the spinner listeners in populateForm set these codes. While either is still empty,
	 * validateInputs stops the save.
	 */
	String contactTypeCode = "";
	String outcomeCode = "";
	/**
	 * Taken from the addingNew extra. When true it hides the delete button, blanks the text fields
	 * and makes saveContactLog use the student's GU in place of the record's GUs.
	 */
	boolean isAddingNew;
	
	List<String> categoryNames;
	
	public List<XmlParam> contactTypes = new ArrayList<XmlParam>();
	public List<XmlParam> outcomes = new ArrayList<XmlParam>();
	/**
	 * For categories, name is the code sent to the server and value is the label shown in the
	 * popup. saveContactLog maps the label back to the code.
	 */
	List<XmlParam> categories = new ArrayList<XmlParam>();
	TextView tv_ContactCategory;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlog_details);
		// FLAG_SECURE keeps the window out of screenshots and screen recording. It is applied only
		// while AppUtils.enabled is false.
		if(!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
		editTextDate = (EditText) findViewById(R.id.editTextDate);
		editTextTime = (EditText) findViewById(R.id.editTextTime);
		
		Button saveButton = (Button) findViewById(R.id.buttonSaveContactLog);
		Button cancelButton = (Button) findViewById(R.id.buttonCancelContactLog);
		Button deleteButton = (Button) findViewById(R.id.buttonDeleteContactLog);
		
		tvname = (TextView) findViewById(R.id.tvName);
		tvgrade = (TextView) findViewById(R.id.tvGrade);
		tvorgz = (TextView) findViewById(R.id.tvOrgzname);
		
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		isAddingNew = extras.getBoolean("addingNew");
		
		// An existing entry is taken from AppUtils. A new one starts as an empty ContactLogRecord,
		// and deleting it is not offered.
		if(!isAddingNew) {
			contactLog = AppUtils.contactLogRecord;
		}
		else {
			contactLog = new ContactLogRecord();
			deleteButton.setVisibility(View.INVISIBLE);
		}
		
		contactTypes = AppUtils.getContactTypes();
		outcomes = AppUtils.getExcusedList();
		categories = AppUtils.getContactCategories();
		tvcontactby = (TextView) findViewById(R.id.tvStudentID);
		student = AppUtils.getCurrentStudent();
		
		tvname.setText(student.getFormattedName());
		tvgrade.setText("Grade:" + student.getGrade());
		tvorgz.setText(student.getOrganizationName());
		tvcontactby.setText("ID:" + student.getSisNumber());
		
		ImageView photoImageView = (ImageView)findViewById(R.id.imageViewPhoto);  
		// An empty photo file name, a missing file or an image that fails to decode all end with
		// the nophoto drawable.
		if(student.getPhotoFileName().length() > 0)
		{
			// Photos are read from the app-private "imageDir" directory, which getDir creates if
			// it does not exist.
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File imageFile = new File(directory,student.getPhotoFileName()); 	
			if(imageFile.exists()){
				Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				// decodeFile returns null for a file it cannot decode. Falling back here keeps
				// createScaledBitmap from receiving null.
				if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				// Scales to a fixed 50 by 62 pixel thumbnail regardless of the source size.
				Bitmap bitmap = Bitmap.createScaledBitmap(myBitmap, 50, 62, true);
				photoImageView.setImageBitmap(bitmap);
			}
			else
			{
				photoImageView.setImageResource(R.drawable.nophoto);
			}
		}
		else{
			photoImageView.setImageResource(R.drawable.nophoto);
		}
		
		// Each lifecycle callback reports to AppUtils.instance with its own code: 0 here, 1 in
		// onResume, 2 in onPause and 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0, this);
		
		//Drawer Toggle Stuff
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		 
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		 
		//listen for navigation events
		drawerToggle = new DrawerToggle(this, drawerLayout,R.drawable.ic_drawer,0,0)
		{
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);     
			}
			// On close the indicator goes back to whatever the fragment back stack calls for.
			@Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerState();      
			} 
		};
		  
		drawerLayout.setDrawerListener(drawerToggle);
		// Registered here and removed in onDestroy, so the listener does not outlive the activity.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
				
		getActionBar().setTitle("Contact Log Details");
		
		editTextDate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The picker opens at the shared calendar's date. For an existing entry the
				// calendar still holds the time the screen opened, not the stored date shown in
				// the field.
				new DatePickerDialog(ContactLogDetailsActivity.this, dateSetListener, calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		editTextTime.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				new TimePickerDialog(ContactLogDetailsActivity.this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), 
						calendar.get(Calendar.MINUTE), false).show();
			}
		});
		
		// These run before populateForm on purpose. A new entry shows the current date and time,
		// and for an existing entry populateForm then overwrites both fields with the stored
		// values.
		updateDateField();
		updateTimeField();
		
		cancelButton.setOnClickListener(new CancelListener());
		saveButton.setOnClickListener(new SaveListener());
		deleteButton.setOnClickListener(new DeleteListener());
			
		populateForm(isAddingNew);
						
	}
	
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			syncDrawerState();
		}
	};
	
	private void syncDrawerState() {
		// The drawer indicator shows only when the back stack is empty. A count of 1 or more turns
		// it off so the up arrow appears instead.
		final int backStackCount = getFragmentManager().getBackStackEntryCount();
		boolean enabled = backStackCount == 0;
		drawerToggle.setDrawerIndicatorEnabled(enabled);
	}
	
	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home arrow goes through onBackPressed, so it also asks for confirmation.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
        
    }
	
	@Override
	public void onResume(){
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}
	
	@Override
	public void onUserInteraction(){
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
	
	@Override
	public void onBackPressed(){
		confirmCancel();
		
	}
	
	//Cancel any action
	public class CancelListener implements View.OnClickListener{
		public void onClick(View v){	
			confirmCancel();
		}
	}
	
	/**
	 * Yes closes the screen without sending anything and without setting a result, so the caller
	 * receives the default RESULT_CANCELED. No only dismisses the dialog.
	 */
	private void confirmCancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle("AdminVUE");
		builder.setMessage("Are you sure you want to cancel?");
		
		builder.setPositiveButton("Yes",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				try 
				{
					ContactLogDetailsActivity.this.finish();
				}
				catch (ActivityNotFoundException e)
				{
				}
			}
		});
		
		builder.setNegativeButton("No",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
			
		});
		AlertDialog alert = builder.create();		
		alert.show();
	}
	
	//Delete 
	public class DeleteListener implements View.OnClickListener{
		public void onClick(View v){	
			// A delete goes through the same validation as a save, so the form must be complete
			// before the delete request is sent.
			saveContactLog(true); 
		}
	}

	//Save. A delete goes through saveContactLog(true) instead, which adds
	//a 'DeleteRecord=true' attribute to the 'Parms' element.
	public class SaveListener implements View.OnClickListener{
		public void onClick(View v){
			saveContactLog(false);
		}
	}
	
	//Validate input. Return true if something is missing, else return false. 
	//An error message describing the issue is displayed if something is found to be wrong.
	private boolean validateInputs() {
		// Fields are checked in order: contacted by, person contacted, comments, contact type,
		// then outcome. Only the first failure is reported, and only an exactly empty string
		// counts as missing.
		EditText editTextContactedBy = (EditText) findViewById(R.id.editTextContactedBy);
		EditText editTextPersonContacted=(EditText) findViewById(R.id.editTextPersonContacted);
		EditText editTextComment = (EditText) findViewById(R.id.editTextComment);
		
		if(editTextContactedBy.getText().toString().equals("")) {
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("Alert");
				builder.setMessage("'Contacted By' cannot be blank. Please enter 'Contacted By'.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						 dialog.dismiss();
					}
				});
				builder.show();
				return true;
		}
		else
		{
			if(editTextPersonContacted.getText().toString().equals("")) {
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("Alert");
				builder.setMessage("'Person Contacted' cannot be blank. Please enter 'Person Contacted'.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						 dialog.dismiss();
					}
				});
				builder.show();
				return true;
			}
			else
			{
				if(editTextComment.getText().toString().equals("")) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setTitle("Alert");
					builder.setMessage("'Comments' cannot be blank. Please enter the 'Comments'.");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							 dialog.dismiss();
						}
					});
					builder.show();
					return true;
				}
				else
				{
					if(contactTypeCode.equals("")) {
						AlertDialog.Builder builder=new AlertDialog.Builder(this);
						builder.setTitle("Alert");
						builder.setMessage("'Contact Type' cannot be blank. Please select 'Contact Type'.");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								 dialog.dismiss();
							}
						});
						builder.show();
						return true;
					}
					else
					{
						if(outcomeCode.equals("")) {
							AlertDialog.Builder builder=new AlertDialog.Builder(this);
							builder.setTitle("Alert");
							builder.setMessage("'Outcome' cannot be blank. Please select 'Outcome'.");
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){
									 dialog.dismiss();
								}
							});
							builder.show();
							return true;
						}
					}
				}
			}
		}	
		return false;
	}
	
	/**
	 * Fills the text fields, sizes the category row, binds both spinners and attaches the category
	 * popup. It is called once from onCreate, after the date and time fields are set.
	 */
	private void populateForm(boolean isAddingNew)
	{
		EditText editTextDate = (EditText) findViewById(R.id.editTextDate);
		EditText editTextTime = (EditText) findViewById(R.id.editTextTime);
		EditText editTextContactedBy = (EditText) findViewById(R.id.editTextContactedBy);
		EditText editTextPersonContacted = (EditText) findViewById(R.id.editTextPersonContacted);
		EditText editTextComment = (EditText) findViewById(R.id.editTextComment);
		RelativeLayout categoryLayout = (RelativeLayout) findViewById(R.id.rl_ContactCategory);
		TextView categoryText = (TextView) findViewById(R.id.tv_ContactCategoryLabel);
		tv_ContactCategory = (TextView) findViewById(R.id.tv_ContactCategory);

		if(!isAddingNew) {
			editTextDate.setText(contactLog.getDate());
			editTextTime.setText(contactLog.getTime());
			editTextContactedBy.setText(contactLog.getContactedBy());
			editTextPersonContacted.setText(contactLog.getPersonContacted());
			editTextComment.setText(contactLog.getComment());

			// The stored category is a code, so it is matched case-insensitively against each name
			// and the matching value is shown. If nothing matches, the label stays as the layout
			// left it.
			for(XmlParam tempCategoryParam: categories)
			{
				if(tempCategoryParam.name.equalsIgnoreCase(contactLog.getCategory())) {
					tv_ContactCategory.setText(tempCategoryParam.value);
					break;
				}
			}
		}
		else {
			editTextContactedBy.setText("");
			editTextPersonContacted.setText("");
			editTextComment.setText("");
		}
		
		// The category row gets a height of 30 dp converted to pixels, so a density of 2.0 gives
		// 60 px. With no categories both views get height 0, which hides the row.
		if(categories!=null && !categories.isEmpty()) {
			DisplayMetrics metrics = getApplication().getBaseContext().getResources().getDisplayMetrics();
			int px = (int)(30*(metrics.density));
			categoryLayout.getLayoutParams().height = px;
			categoryText.getLayoutParams().height = px;
		}
		else {
			categoryLayout.getLayoutParams().height = 0;
			categoryText.getLayoutParams().height = 0;
		}

		Spinner spinnerContactType = (Spinner) findViewById(R.id.spinnerContactType);
		
		ArrayAdapter<XmlParam> contactTypeAdapter = new ArrayAdapter<XmlParam>(this, android.R.layout.simple_spinner_item, contactTypes);
		contactTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerContactType.setAdapter(contactTypeAdapter);
		// An existing entry opens with its stored type and outcome selected.
		for(int i = 0; !isAddingNew && i < contactTypes.size(); i++)
			if(contactTypes.get(i).name.equalsIgnoreCase(contactLog.getType()))
				spinnerContactType.setSelection(i);
		
		// This listener is the only place contactTypeCode is set. When the spinner reports its
		// current selection, the code becomes the name of that item.
		spinnerContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parentView,	View selectedItemView, int position, long id) {
				int tempSpinnerItem = parentView.getSelectedItemPosition();
				contactTypeCode = (contactTypes.get(tempSpinnerItem)).name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
	    });
		
		Spinner spinnerOutcome = (Spinner) findViewById(R.id.spinnerOutcome);
		
		ArrayAdapter<XmlParam> outcomeAdapter = new ArrayAdapter<XmlParam>(this, android.R.layout.simple_spinner_item, outcomes);
		outcomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerOutcome.setAdapter(outcomeAdapter);
		// Same selection rule as for contact types, matched on getName() against the stored
		// outcome.
		for(int i = 0; !isAddingNew && i < outcomes.size(); i++)
			if(outcomes.get(i).getName().equalsIgnoreCase(contactLog.getOutcome()))
				spinnerOutcome.setSelection(i);
		
		spinnerOutcome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parentView,	View selectedItemView, int position, long id) {
				int tempSpinnerItem = parentView.getSelectedItemPosition();
				// outcomeCode is filled only here, in the same way contactTypeCode is filled from
				// its spinner.
				outcomeCode = (outcomes.get(tempSpinnerItem)).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
	    });
		
		// The popup is rebuilt on every tap from the current categories list, with one item per
		// category in list order.
		categoryLayout.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				final ActionPopup actionpopup = new ActionPopup(v.getContext());
				
				categoryNames = new ArrayList<String>();
				for(int i = 0; i<categories.size(); i++)
				{
					XmlParam tempRec = categories.get(i);
					categoryNames.add(tempRec.getValue());
				}
				// The label list is handed to AppUtils.measureListWidth together with this
				// activity before the popup items are added.
				AppUtils.measureListWidth(ContactLogDetailsActivity.this, categoryNames);
				
	            for (int i = 0; i<categories.size(); i++)
	            {
	            	XmlParam tempRec = categories.get(i);
		            // Each item's action id is its index in categories, and its title is the
		            // category label.
		            ActionItem actionItem = new ActionItem(i, tempRec.getValue(), null);
		            actionpopup.addActionItem(actionItem);
	            }
	            
	            //Set up the listener on item click
	            actionpopup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
	
	            	@Override
	                public void onItemClick(ActionPopup source, int pos,
	                        int actionId) {
	        			
	        			ActionItem actionItem = source.getActionItem(pos);
	        			
	        			// Only the label is stored, in the on-screen text. saveContactLog turns it
	        			// back into a code when the form is sent.
	        			tv_ContactCategory.setText(actionItem.getTitle());
	                }
	            });
	           actionpopup.show(v);
	        }
					
		});	

	}
	
	/**
	 * Collects the form, maps the category label to its code and validates. If validation passes,
	 * it builds the request, shows a blocking progress dialog and starts the network call. The
	 * result arrives later through handler and showResult, not as a return value.
	 */
	private void saveContactLog(boolean isDeleteRecord) {
		
		EditText editTextContactedBy = (EditText) findViewById(R.id.editTextContactedBy);
		EditText editTextPersonContacted=(EditText) findViewById(R.id.editTextPersonContacted);
		EditText editTextComment=(EditText) findViewById(R.id.editTextComment);
		String PersonContactGU,PersonGU,ContactedBy,Comment,IdentityGU,PersonContacted,CategoryName;
		// Read before validation. If nothing was chosen, this is whatever text the category view
		// holds.
		CategoryName = tv_ContactCategory.getText().toString();
		
		PersonContactGU = contactLog.getPersonContactGu();
		PersonGU=contactLog.getPersonGu();
		ContactedBy=editTextContactedBy.getText().toString();
		Comment=editTextComment.getText().toString();
		IdentityGU =contactLog.getPersonGu();
		PersonContacted =editTextPersonContacted.getText().toString();
		// Reverse of the lookup in populateForm: the first category whose value equals the label,
		// ignoring case, replaces the label with its name. With no match, the label itself is sent
		// as ContactCat.
		for(XmlParam tempCategory:categories) {
			if(tempCategory.getValue().equalsIgnoreCase(CategoryName)){
				CategoryName = tempCategory.getName();
				break;
			}
		}
		// The empty branch means the save stops here. validateInputs has already shown the reason.
		if(validateInputs()){
		}else{		
			// A new entry has no contact GU yet. Both PersonGU and IdentityGU become the student's
			// GU, and PersonContactGU is sent empty.
			if(isAddingNew){
				PersonGU=student.getStudentGU();
				IdentityGU=student.getStudentGU();
				PersonContactGU = "";
			}
			
			System.out.println("Date="+editTextDate.getText().toString()+" Time="+editTextTime.getText().toString());
			// Only the three free-text fields pass through AppUtils.escapeXml. Date, time, GUs,
			// codes and the category are inserted as they are. The string is an unclosed start
			// tag, and the branch below closes it.
			String xmlParms = "<ParentContactLogUpdateData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
					"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "+
					"PersonGU=\""+PersonGU+"\" "+
					"PersonContactGU=\""+PersonContactGU+"\" "+
					"PersonContacted=\""+AppUtils.escapeXml(PersonContacted, false)+"\" "+
					"ContactDate=\""+editTextDate.getText().toString()+"\" "+
					"ContactBy=\""+AppUtils.escapeXml(ContactedBy, false)+"\" "+
					"ContactTime=\""+editTextTime.getText().toString()+"\" "+
					"ContactComments=\""+AppUtils.escapeXml(Comment, false)+"\" "+ 
					"ContactType=\""+contactTypeCode+"\"  "+
					"IdentityGU=\""+IdentityGU+"\" "+
					"Outcome=\""+outcomeCode+"\""
					+" ContactCat=\""+CategoryName+"\"";
			
			String permString = "";
			
			// Either way the result is one self-closing element wrapped in Parms, for example
			// <Parms><ParentContactLogUpdateData ... ContactCat="X"/></Parms>. A delete only adds
			// the extra attribute before the closing "/>".
			if(isDeleteRecord){
				permString = "<Parms>"+xmlParms+" DeleteRecord=\"true\"/></Parms>";
			}else{
				permString = "<Parms>"+xmlParms+"/></Parms>";
			}
			
			System.out.println("permString :" + permString);
			// Indeterminate and not cancelable, so the user cannot leave the dialog until the
			// handler dismisses it.
			progressDialog=ProgressDialog.show(this, "Please wait...", "Saving...", true, false);
		    progressDialog.show();
		    
			final String requestBody = permString;
			// The call runs on its own thread so the main thread is not blocked by network I/O. It
			// sends the stored credentials and URL with the method name UpdateContactLog.
			Thread thread = new Thread(new Runnable() {
		        public void run() {
		        	response=client.callServiceWithUrl(username, password,urlString, requestBody, "UpdateContactLog");
		     	    System.out.println("return_data "+"Update UpdateContactLog: " + response);
		     	    // response is assigned before the message is sent, so showResult already sees
		     	    // the reply when it handles message 0.
		     	    handler.sendEmptyMessage(0);
		        }
		    });
		    thread.start();
		}
		
	}
	
	/**
	 * Created with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs there. That is what lets showResult build dialogs.
	 */
	Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showResult();
            // The progress dialog is closed only after the result dialog has been built and shown.
            if(progressDialog!=null) progressDialog.dismiss();
            progressDialog=null;
		}	
	};
	
	/**
	 * Checks the reply for markers in a fixed order: a server error, a save confirmation, a delete
	 * confirmation, a timeout, an HTML page, and anything else. Only the save and delete
	 * confirmations close the screen. Every other branch leaves the form open for another try.
	 */
	public void showResult(){
		int index = 0;
		String activationStatus = "Error";
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("Error");
		if (response.indexOf("<RT_ERROR")>-1){
			// "ERROR_MESSAGE=" is 14 characters, so adding 15 also skips the opening quote. For
			// ERROR_MESSAGE="Bad input" the text up to the next quote is Bad input.
			index = response.indexOf("ERROR_MESSAGE=")+15;
			String errMsg = response.substring(index);
			index = errMsg.indexOf("\"");
			errMsg = errMsg.substring(0,index);
			activationStatus = errMsg;
			
			builder.setMessage(activationStatus);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
    		alert.show();
			
		}
		else
		{
			// Either the update text or a NewGU element counts as a successful save, covering both
			// edited and newly created entries.
			if((response.indexOf("<Update>ContactLog updated.</Update>") > -1) || (response.indexOf("<NewGU>") > -1)){
				builder.setTitle("AdminVUE");
		    	builder.setMessage("Contact Log  saved!");
		    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// An empty Intent with RESULT_OK tells the caller the entry changed. The
						// screen then finishes.
						Intent intent = new Intent();
				    	setResult(RESULT_OK, intent);
				    	finish();
					}
				});
		    	AlertDialog alert = builder.create();
	    		alert.show();
		    }
		    	
		    else
		    { 
		    	 // A successful delete also returns RESULT_OK and closes the screen.
		    	 if(response.indexOf("<Delete>Record Deleted.</Delete>") > -1){
		     		builder.setTitle("AdminVUE");
		        	builder.setMessage("Record deleted!");
		        	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.cancel();
    						Intent intent = new Intent();
    				    	setResult(RESULT_OK, intent);
    				    	finish();
    					}
    				});
		        	AlertDialog alert = builder.create();
		    		alert.show();
		        }
		         else
		         {
		        	 // A timeout exception shows the network message followed by the full raw
		        	 // reply.
		        	 if (response.indexOf("<Exception>The operation timed out")>-1){
			     	    	activationStatus = "The Network is not available."+response;
			     	    	builder.setMessage(activationStatus);
			     	    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			 					
			 					@Override
			 					public void onClick(DialogInterface dialog, int which) {
			 						dialog.cancel();
			 						
			 					}
			 				});
			     	    	AlertDialog alert = builder.create();
			 	    		alert.show();
			     	   }
			     	   else
			     	   {
			     		   // An exception that mentions an html start tag is shown as a failed
			     		   // connection, again with the raw reply appended.
			     		   if ((response.indexOf("<Exception>")>-1 && (response.indexOf("(position:START_TAG <html>")>-1))){
				     	    	activationStatus = "Unable to connect to school district server. Please check URL, username and password"+response;
				     	    	builder.setMessage(activationStatus);
				     	    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				 					
				 					@Override
				 					public void onClick(DialogInterface dialog, int which) {
				 						dialog.cancel();
				 						
				 					}
				 				});
				     	    	AlertDialog alert = builder.create();
				 	    		alert.show();
				     	   }else
				     	   {
				     		  // Any reply that matches none of the markers is shown as ERROR:
				     		  // followed by the whole response.
				     		  activationStatus = "ERROR:"+response;
				     		  builder.setMessage(activationStatus);
				     		  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
					 					
					 					@Override
					 					public void onClick(DialogInterface dialog, int which) {
					 						dialog.cancel();
					 						
					 					}
					 				});
					     	    	AlertDialog alert = builder.create();
					 	    		alert.show();
				     	   }
			     	   }
		         }
		    }
		}
	 
	}	
	/**
	 * Initialized when the activity is constructed, so it already holds the current date and time
	 * when onCreate first calls updateDateField and updateTimeField.
	 */
	Calendar calendar = Calendar.getInstance();
	DateFormat defaultdateFormat = DateFormat.getDateTimeInstance();
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) 
		{
			// The chosen date replaces only the date parts of the shared calendar. The time parts
			// stay, and the date field is then redrawn.
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DATE, dayOfMonth);
			updateDateField();
		}
		
	};
	
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener(){
		
		@Override
		public void onTimeSet(TimePicker timePicker, int hourOfDay,
				int minute) 
		{
			// Only hour and minute change. Seconds and the date stay as they were, and the time
			// field is then redrawn.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			updateTimeField();
		}
		
	};
	
	private void updateDateField()
	{
		DecimalFormat formatter = new DecimalFormat("00");
		// Calendar.MONTH counts from zero, so 1 is added. MONTH 2 and DATE 5 produce "03-05-"
		// followed by the four-digit year, because DecimalFormat("00") pads single digits.
		String month = formatter.format((double)calendar.get(Calendar.MONTH)+1);
		String date = formatter.format((double)calendar.get(Calendar.DATE));
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		editTextDate.setText(month+"-"+date+"-"+year);
	}
	
	private void updateTimeField()
	{
		// hh gives a zero-padded 12-hour hour, and AM_PM 0 means morning. HOUR_OF_DAY 14 with
		// MINUTE 7 shows "02:07 PM", and midnight shows "12:00 AM".
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
		if(calendar.get(Calendar.AM_PM) == 0){
			editTextTime.setText(sdf.format(calendar.getTime()) + " AM");
		}else{
			editTextTime.setText(sdf.format(calendar.getTime()) + " PM");
		}
	}

}
