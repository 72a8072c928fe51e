/*
 * Shows a parent's name and photo, a family document count and a list of students, all read from
 * objects AppUtils holds. Tapping the family row passes the first family entry to
 * openStudentDocuments. That method stores the person in AppUtils and opens
 * OLR_Doc_StudentDocumentActivity with request code 1. When that screen returns, the selection is
 * cleared, the data handler is read again, and the list and count are redrawn. A drawer toggle
 * follows the fragment back stack, and onCreate, onResume, onPause and onUserInteraction pass the
 * values 0, 1, 2 and 3 to AppUtils.instance.handleLifecycleEvent.
 */
package com.fendanix.Modules.OLR_Documents;

import app.core.AppUtils;

import app.olr.documents.DocumentDataHandler;
import app.olr.documents.DocumentPerson;
import app.olr.documents.DocumentSection;
import app.olr.documents.OlrDocument;
import app.olr.documents.ParentInfo;
import app.olr.documents.StudentAdapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import app.drawer.DrawerToggle;

import crypto.WebServiceClient;

import java.io.File;

/**
 * Lists a family and its students for OLR documents. The data is the shared object from
 * AppUtils.getDocumentDataHandler(), which the student document screen also works on.
 */
public class OLR_Doc_ListFamilyAndStudentsActivity extends Activity
{

	WebServiceClient service = new WebServiceClient(this);

	/**
	 * Kept so it can be handed to each new StudentAdapter.
	 */
	Bundle extras;
	RelativeLayout familyDocsLayout;

	TextView schoolNameView;
	TextView userNameView;
	String loadingMessage;
	String username, password, urlString, whichScreen;
	ListView studentListView;
	StudentAdapter listAdapter ;
	ParentInfo parentInfo;
	DocumentDataHandler searchResults;
	Intent intent;
	final int resultRequestCode = 1;	// from Documents activity

	/**
	 * Counts the documents in every section of the first family entry, and a document counts as
	 * present when its fileName is non-empty. With sections holding 3 and 2 documents, 4 of them
	 * with file names, the label reads "Document: 4/5". A null or empty families list or a null
	 * first entry leaves both views unchanged.
	 */
	void updateFamilyDocCount()
	{
		TextView familyView = (TextView) this.findViewById(R.id.textViewFamily);
		TextView numberOfFamilyDocsView = (TextView) this.findViewById(R.id.textViewNumberOfFamilyDocs);

		if(searchResults.families != null && searchResults.families.size() > 0)
		{
			DocumentPerson family = searchResults.families.get(0);
			if( family != null)
			{
				familyView.setText("Family");
				int total = 0;
				int count = 0;
				for(DocumentSection section : family.sections)
				{
					for(OlrDocument doc : section.documents)
					{
						total ++;
						if(doc.fileName != null && doc.fileName.length() > 0) count++;
					}
				}
				numberOfFamilyDocsView.setText("Document: "+count+"/"+total);
			}
		}
	}

	/**
	 * A new adapter is built on every call, and the context menu is registered again, so the list
	 * always reflects the current searchResults.
	 */
	void refreshStudentList()
	{
		if(listAdapter != null) listAdapter.notifyDataSetChanged();
		listAdapter = new StudentAdapter(this.getApplicationContext(), this, searchResults, extras);
		studentListView.setAdapter(listAdapter);
		registerForContextMenu(studentListView);
		updateFamilyDocCount();
	}

	/**
	 * The person travels through AppUtils rather than the intent, and only the credentials and URL
	 * go in the bundle; a null student does nothing.
	 */
	public void openStudentDocuments(DocumentPerson student)
	{
		if(student != null)
		{
			AppUtils.setDocumentPerson( student);
			intent = new Intent(this, OLR_Doc_StudentDocumentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", username);
			bundle.putString("password", password);
			bundle.putString("urlstring", urlString);
			intent.putExtras(bundle);
			startActivityForResult(intent, resultRequestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any result code, including a cancel, so every return from the document screen
		// clears the selection and redraws.
		if ( requestCode == resultRequestCode ) // requestCode == 1
		{
			AppUtils.setDocumentPerson( null);			// unset student ***important
			searchResults = AppUtils.getDocumentDataHandler();
			refreshStudentList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.olr_doc_family_and_student_list);
		if (!AppUtils.enabled) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		ImageView photoView = (ImageView) this.findViewById(R.id.imageViewParentPhoto);
		TextView parentName = (TextView) this.findViewById(R.id.textViewParentName);
		TextView familyView = (TextView) this.findViewById(R.id.textViewFamily);
		TextView numberOfFamilyDocsView = (TextView) this.findViewById(R.id.textViewNumberOfFamilyDocs);
		familyDocsLayout = (RelativeLayout) this.findViewById(R.id.rlForFamilyDocs);

		parentInfo = AppUtils.getParentInfo();
		searchResults = AppUtils.getDocumentDataHandler();

		// parentInfo and its photoFile are used directly, so both must be non-null here.
		parentName.setText( parentInfo.parentName);
		// The photo file lives in the app-private "imageDir". An unreadable file falls back to
		// nophoto, and the decoded bitmap is scaled to 50x62 before the circular crop. An empty
		// name or a missing file uses nophoto unscaled.
		if(parentInfo.photoFile.length() > 0)
		{
			File imageDir = this.getDir("imageDir", Context.MODE_PRIVATE);
			File file = new File(imageDir, parentInfo.photoFile);
			if(file.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile( file.getAbsolutePath());
				if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				photoView.setImageBitmap(AppUtils.makeCircularBitmap( Bitmap.createScaledBitmap(myBitmap, 50, 62, true)));
			}
			else
			{
				Drawable photo = ContextCompat.getDrawable(this, R.drawable.nophoto);
				// The cast requires nophoto to resolve to a bitmap drawable.
				photoView.setImageBitmap(AppUtils.makeCircularBitmap( ((BitmapDrawable) photo).getBitmap()));
			}
		}
		else
		{
			Drawable photo = ContextCompat.getDrawable(this, R.drawable.nophoto);
			photoView.setImageBitmap(AppUtils.makeCircularBitmap( ((BitmapDrawable) photo).getBitmap()));
		}

		updateFamilyDocCount();
		studentListView = (ListView) findViewById(R.id.lvStudentList);

		schoolNameView = (TextView) findViewById(R.id.textViewSchoolName);
		userNameView = (TextView) findViewById(R.id.textViewUserName);

		MainScreenData userInfo = AppUtils.getMainScreen();
		loadingMessage = "Loading... Please Wait";

		schoolNameView.setText(userInfo.getCurrentOrgName());
		userNameView.setText(userInfo.getName());
		// extras is used without a null check, so the launching intent must supply all of these
		// keys.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		whichScreen = extras.getString("which_screen");

		// ---------------------------------------------------------------------------------------- for Drawer

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		/*---set the shadow for drawer---*/
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		AppUtils.instance.handleLifecycleEvent(0, this);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		/*---Add Drawer Toggle Button in Title Bar (left side)---*/
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0)
		{
			// Closing the drawer restores the indicator to match the back stack, while opening it
			// always shows the indicator.
			@Override
			public void onDrawerClosed(View view)
			{
				syncDrawerIndicator();
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				drawerToggle.setDrawerIndicatorEnabled(true);
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// Paired with the removal in onDestroy, so the listener does not outlive the activity.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("OLR - Search Parents");
		//----------------------------------------------------------------------------------------- end for Drawer

		refreshStudentList();
		familyDocsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// families is used here without the null check that updateFamilyDocCount makes.
				if(searchResults.families.size() > 0)
				{
					DocumentPerson student = searchResults.families.get(0);
					openStudentDocuments(student);
				}
			}
		});
	}

// ---------------------------------------------------------------------------------------- for Drawer

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			syncDrawerIndicator();
		}
	};

	@Override
	protected void onDestroy()
	{
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	/**
	 * The drawer indicator shows only when the back stack is empty; with one entry it is hidden.
	 */
	private void syncDrawerIndicator()
	{
		int backStackCount = getFragmentManager().getBackStackEntryCount();
		final boolean hasBackStackEntries = backStackCount != 0;
		drawerToggle.setDrawerIndicatorEnabled(!hasBackStackEntries);
	}

	@Override
	protected void onPause()
	{
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}

	@Override
	public void onUserInteraction()
	{
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The home button behaves like the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
