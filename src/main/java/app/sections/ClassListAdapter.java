/*
 * Backs a list of class sections: each row shows a section's course title and a tab-separated
 * summary, and tapping a row asks the web service for that section's students. The tap starts a
 * background thread. That thread builds a request from the section's GU and term, calls
 * GetStudentsInClass through WebServiceClient, stores the reply in the shared responseXml field
 * and posts an empty message. messageHandler then runs openStudentSearch and closes the progress
 * dialog. The result is one of three: StudentSearchListActivity opens with the parsed students, a
 * "No student(s) found." alert appears, or the reply goes to AppUtils.showServiceError.
 */
package app.sections;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.FindStaff.StaffClass_MultipleClassListActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import java.util.List;

public class ClassListAdapter extends BaseAdapter{

	
		List<SectionItem> sections;
		StaffClass_MultipleClassListActivity activity;
		String userGu="";
		WebServiceClient client;
		String username;
		String password;
		String urlString;
		/**
		 * Written by the request thread and read by openStudentSearch on the handler's thread;
		 * each tap overwrites it, so the handler reads whatever reply was stored last.
		 */
		String responseXml;
		
		/**
		 * Reassigned on every tap; messageHandler dismisses whichever dialog this field holds when
		 * the message arrives.
		 */
		ProgressDialog progressDialog;
		Intent intent;
		private LayoutInflater inflater;
		
		/**
		 * Created without a Looper argument, so it binds to the Looper of the thread that
		 * constructs the adapter; openStudentSearch and the dismiss run there. The message's what
		 * value is not read.
		 */
		Handler messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				openStudentSearch();			
				progressDialog.dismiss();
				
			}
		};
		public ClassListAdapter(StaffClass_MultipleClassListActivity activity, List<SectionItem> sections,
				String user, String pass, String urlString)
		{
			inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.activity=activity;
			this.sections=sections;
			this.urlString=urlString;
			this.password=pass;
			this.username=user;
			userGu=AppUtils.getMainScreen().getUserGu();
			// One client per adapter, shared by the request threads of every row.
			client = new WebServiceClient(this.activity);
		}
		
		
		/**
		 * Chooses the outcome from the raw reply text: any occurrence of "<StudentList" counts as
		 * a student list and is parsed, and anything else goes to AppUtils.showServiceError.
		 * responseXml must be non-null by the time this runs.
		 */
		public void openStudentSearch() {
			
			boolean studentsFound = false;
			if (responseXml.indexOf("<StudentList") > -1)
				studentsFound = true;

			if (studentsFound == true) {
				List<StudentRecord> list = new ResponseParser()
						.parseStudentSearchList(responseXml, activity);
				// The parsed list is handed to AppUtils as the current search results before the
				// size check, so an empty result is stored too.
				AppUtils.setSearchResults(list);
				if (list.size() > 0) {
					intent = new Intent(activity, StudentSearchListActivity.class);
					Bundle b = new Bundle();
					AppUtils.setSearchResults(list);
					// The credentials and URL travel to the next screen in the extras; the period
					// and code keys are sent as empty strings.
					b.putString("username", username);
					b.putString("password", password);
					b.putString("urlstring", urlString);
					b.putString("periodValue", "");
					b.putString("codeValue", "");
					b.putString("codeValueGU", "");
					b.putString("which_screen", "SearchScreen");
					intent.putExtras(b);
					activity.startActivity(intent);
				}
				else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setTitle("AdminVUE");
					dialog.setMessage("No student(s) found.");
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert = dialog.create();
					alert.show();
				}
			}else {
				AppUtils.showServiceError(responseXml, activity);
			}

				
			}
		
		
		@Override
		public int getCount() {

			// A null list reports zero rows, so no rows are requested from getView.
			if(sections!=null)
				return sections.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
			
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final SectionItem section = sections.get(position);
			// Reuses a recycled row when one is passed in; otherwise inflates classitems without
			// attaching it to a parent.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.classitems,
						null);
			}
		

			TextView sectionTitle = (TextView) convertView.findViewById(R.id.textView1);
			TextView sectionTerm = (TextView) convertView.findViewById(R.id.textView2);

			//Display the section data...
			String desc="";
			// getMeetingDay must not return null. An empty meeting day leaves the suffix out:
			// section ID A1, 25 students and term T1 give "Section ID: A1\tStudent Count:
			// 25\tTerm: T1".
			if (section.getMeetingDay().length()>0){
				desc="Section ID: "+section.getSectionId()+"\tStudent Count: "+section.getStudentCount()+"\tTerm: "+section.getTerm()+"\tMeeting Day:"+section.getMeetingDay();
			}
			else
				desc="Section ID: "+section.getSectionId()+"\tStudent Count: "+section.getStudentCount()+"\tTerm: "+section.getTerm();
			
			if (desc.length()>1){
				sectionTerm.setText(desc);
				sectionTitle.setText(section.getCourseTitle());
				// Both views are set visible here, so a recycled row shows them whatever state it
				// came with.
				sectionTitle.setVisibility(View.VISIBLE);
				sectionTerm.setVisibility(View.VISIBLE);
				
			}
			RelativeLayout ll = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			// The listener is set again on every bind, so a recycled row requests the section now
			// at its position, which the closure captures.
			ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (section!=null){
						// Indeterminate and not cancelable; it stays up until messageHandler
						// dismisses it.
						progressDialog = ProgressDialog.show(activity, "Loading... Please Wait", "", true, false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								new Thread(new Runnable(){

									@Override
									public void run() {
										 // The values are inserted as they are: for GU G1 and term
										 // T1 the body is
										 // <Parms><SectionGU>G1</SectionGU><Term>T1</Term></Parms>.
										 String studentListXml="<Parms><SectionGU>"+section.getSectionGu()+"</SectionGU><Term>"+section.getTerm()+"</Term></Parms>";
										 responseXml=client.callServiceWithUrl(username, password, urlString, studentListXml, "GetStudentsInClass");
						        	
										// Posting the message moves the rest of the work to the
										// handler's thread, where openStudentSearch can show
										// dialogs and start activities.
										messageHandler.sendEmptyMessage(0);
									}
									
								}).start();
							}
						}).start();
					}
				}
			});
			return convertView;
		}

	}
