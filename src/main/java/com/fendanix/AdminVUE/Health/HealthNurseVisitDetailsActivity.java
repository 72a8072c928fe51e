/*
 * Shows the details of one GalsaTro record under the student header, and can start a mail to that
 * record's staff member. onCreate draws the header, takes the record from AppUtils.getGalsaTro
 * rather than from the Intent, and hands it to GalsaTroDetailsAdapter; no network call is made
 * here. emailTeacher builds a MailMessage addressed to the record's staff member and stores it
 * through AppUtils.setComposeMessage. It then opens SynergyMailComposeActivity with this screen's
 * extras.
 */
package com.fendanix.AdminVUE.Health;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import crypto.WebServiceClient;
import app.galsatro.GalsaTro;
import app.galsatro.GalsaTroDetailsAdapter;
import app.mail.MailMessage;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;

import java.io.File;
import java.util.ArrayList;

public class HealthNurseVisitDetailsActivity extends Activity {

	WebServiceClient	client	= new WebServiceClient(this);
	ResponseParser		parser	= new ResponseParser();
	StudentRecord		student;
	Button				navigateButton, homeButton;
	ListView			listView;
	TextView			titleView, nameView, gradeView, orgNameView;
	ImageView			photoView;
	Intent				intent;
	Bundle				extras;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.healthnursevisitdetailsinfo);
		titleView = (TextView) findViewById(R.id.editText1);
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		orgNameView = (TextView) findViewById(R.id.tvOrgzname);
		photoView = (ImageView) findViewById(R.id.imageView1);

		navigateButton = (Button) findViewById(R.id.bNavigate);
		homeButton = (Button) findViewById(R.id.bHome);
		listView = (ListView) findViewById(R.id.lvHealthNurseVisitDetailsInfo);
		student = AppUtils.getCurrentStudent();
		titleView.setText("Visit Details");
		navigateButton.setText("Nurse Visit");
		homeButton.setText("Home");

		extras = getIntent().getExtras();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade: " + student.getGrade());
		orgNameView.setText(student.getOrganizationName());
		String photoFileName = student.getPhotoFileName();
		// get the image if available
		if (photoFileName.length() > 0) {
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File file = new File(directory, student.getPhotoFileName());

			if (file.exists()) {
				Bitmap bp = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bp == null) bp = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				// A decoded photo, or the placeholder if decoding failed, is stretched to 200 by
				// 250 pixels before the circular crop.
				bp = Bitmap.createScaledBitmap(bp, 200, 250, true);
				Bitmap resizedImage = AppUtils.makeCircularBitmap(bp);
				photoView.setImageBitmap(resizedImage);
			} else {
				photoView.setImageResource(R.drawable.nophoto);
			}
		} else {
			photoView.setImageResource(R.drawable.nophoto);
		}
		// Reads whatever record is stored in AppUtils at this moment, so it must be set before
		// this screen starts.
		GalsaTro galsatro = AppUtils.getGalsaTro();
		GalsaTroDetailsAdapter galsaTroDetailsAdapter = new GalsaTroDetailsAdapter(this,
				R.layout.assigndetails_item, galsatro);
		listView.setAdapter(galsaTroDetailsAdapter);
		registerForContextMenu(listView);

		// Closes only this screen; the photo and home controls instead return to
		// NavigationActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens above it.
		navigateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(HealthNurseVisitDetailsActivity.this, NavigationActivity.class);
				intent.putExtras(extras);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(HealthNurseVisitDetailsActivity.this, NavigationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	/**
	 * Takes the record whose staff member receives the mail, the text placed in the body, and the
	 * subject line.
	 */
	public void emailTeacher(GalsaTro galsatro, String agreementName, String fileName) {

		Intent intent = new Intent(this, SynergyMailComposeActivity.class);
		intent.putExtras(extras);

		MailMessage mailMessage = new MailMessage();
		// All four lists start empty; only toRecipients gets an entry below.
		mailMessage.toRecipients = new ArrayList<MailRecipient>();
		mailMessage.ccRecipients = new ArrayList<MailRecipient>();
		mailMessage.bccRecipients = new ArrayList<MailRecipient>();
		mailMessage.attachments = new ArrayList<>();

		AppUtils.getMailUserInfo();
		// The body is two line breaks, agreementName, another break and the user's signature; with
		// agreementName A and signature S the text is <BR><BR>A<BR>S.
		mailMessage.text = String.format("<BR><BR>%s<BR>%s", agreementName, AppUtils.getMailUserInfo().newSignature);
		MailRecipient toTeacher = new MailRecipient();
		toTeacher.recipientType = "To";
		toTeacher.groupType = "Teachers";
		// The one recipient is a teacher addressed by the record's staff GU and shown by staff
		// name, with the organization-year GU taken from the extras key OrgYearGU.
		toTeacher.recipientCount = "0";
		toTeacher.organizationYearGU = extras.getString("OrgYearGU");
		toTeacher.details1 = galsatro.getStaffName();
		toTeacher.details2 = "Teacher";
		toTeacher.recipientGu = galsatro.getStaffGU();
		mailMessage.toRecipients.add(toTeacher);
		mailMessage.subject = fileName;
		// The message travels through AppUtils rather than the Intent, so it is stored before the
		// compose screen starts. The Intent carries only the extras, and the result returns under
		// request code 1000.
		AppUtils.setComposeMessage(mailMessage);
		startActivityForResult(intent, 1000);
	}
}
