/*
 * Binds each student of a detention session list to a row showing a circular photo, the name, the
 * check-in time, hour figures and a balance, and opens a checkout dialog when the row is tapped.
 * getView reads DetentionStudent string fields and treats an empty string as "no value". It resets
 * every label and visibility on each call because Android passes recycled rows back in. A tap
 * records the student through AppUtils.setDetentionEntry and then shows a DetentionCheckoutDialog
 * sized to 80% of the display.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetentionSessionStudentAdapter extends BaseAdapter
{
	/**
	 * All four adapter methods index session.students directly, so the list must not change size
	 * without the adapter being told.
	 */
	DetentionStudentListHandler session;
	Context context;
	ResumeDetentionSessionActivity activity;
	Bundle extras;
	/**
	 * A new dialog is created on every tap, and only the latest one is kept here.
	 */
	DetentionCheckoutDialog checkoutDialog;
			
	public DetentionSessionStudentAdapter(Context context,ResumeDetentionSessionActivity imaContext,DetentionStudentListHandler session,Bundle extras)
	{
		this.context=context;
		this.session = session;
		this.activity=imaContext;
		this.extras=extras;

	}
	
	@Override 
	public int getCount()
	{
		return session.students.size();
	}

	@Override public Object getItem(int position)
	{ 
		return session.students.get(position);
	}

	@Override public long getItemId(int position)
	{ 
		// The row id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		final DetentionStudent student = session.students.get(position);
		// A recycled row is reused as it is and only a null view is inflated, which is why each
		// label is cleared and each visibility is set again below.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
	                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.detention_session_student_item, null);
		}
		
		RelativeLayout rl_ParentLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout11);
		ImageView i_ImageView = (ImageView)view.findViewById(R.id.imageViewPhoto);
		TextView tv_StudentName = (TextView)view.findViewById(R.id.textViewStudentName);
		TextView tv_CheckedInTime = (TextView)view.findViewById(R.id.textViewCheckedInValue);
		TextView tv_TotalHours = (TextView)view.findViewById(R.id.textViewTotalHours);
		TextView tv_ServedHours = (TextView)view.findViewById(R.id.textViewServedHours);
		TextView tv_DetBalance = (TextView)view.findViewById(R.id.textViewBalanceValue);
		TextView tv_ServedThisSession = (TextView)view.findViewById(R.id.tv_ServedInThisSession);
		TextView tv_ServedThisSessionValue = (TextView)view.findViewById(R.id.tv_ServedInThisSession_Value);
		
		/* Label controls cleaning */
		tv_CheckedInTime.setText("");
		tv_TotalHours.setText("");
		tv_ServedHours.setText("");
		tv_DetBalance.setText("");
		tv_ServedThisSessionValue.setText("");
		tv_StudentName.setText(student.getStudentName());

		// An empty photo name and a missing file both fall back to the bundled nophoto image at
		// its own size; only the found-file path scales.
		if (student.getPhotoFileName().length()>0){
			File dir = context.getDir("imageDir", Context.MODE_PRIVATE); //Creating an internal dir;
			File photoFile = new File(dir, student.photoFileName);
			
			if (photoFile.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				// decodeFile returns null for a file that is not a readable image, so that case
				// also gets the nophoto resource, which is then scaled like a real photo.
				if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
				
				// The image is scaled to 50 by 62 pixels, ignoring its aspect ratio, before
				// AppUtils.makeCircularBitmap is applied.
				i_ImageView.setImageBitmap(AppUtils.makeCircularBitmap(Bitmap.createScaledBitmap(bitmap, 50, 62, true)));
   			}
			else {
				i_ImageView.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap()));
			}
		}
		else {
			i_ImageView.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap()));
		}
		
		// A non-empty hours value means time was served in this session, so the label pair is
		// shown and the row turns gray. Otherwise both labels are hidden and the background is
		// cleared, which undoes any gray left on a recycled row.
		if (student.getHours().length()>0){
			tv_ServedThisSession.setVisibility(View.VISIBLE);
			tv_ServedThisSessionValue.setVisibility(View.VISIBLE);
			tv_ServedThisSessionValue.setText(student.getHours());
			rl_ParentLayout.setBackgroundColor(Color.GRAY);
		}
		else {
			tv_ServedThisSession.setVisibility(View.INVISIBLE);
			tv_ServedThisSessionValue.setVisibility(View.INVISIBLE);
			rl_ParentLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (student.getCheckInTime().length()>0){				
							
			try {
				// The check-in text must be in month/day/year 24-hour form and is shown as 12-hour
				// clock time, so 15:05:09 becomes 03:05:09 PM. On a parse failure the stack trace
				// is printed and the label stays blank from the clearing above.
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");		
				Date dateObj =formatter.parse(student.getCheckInTime());
				SimpleDateFormat show;
				show = new SimpleDateFormat("hh:mm:ss a");
				tv_CheckedInTime.setText(show.format(dateObj));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
				
		}
		
		// Non-empty hour strings must parse as numbers, because parseFloat throws
		// NumberFormatException otherwise; empty strings count as 0.
		double a = 0, b = 0;
		if (student.getDetServedHours().length()>0){
			a = Float.parseFloat(student.getDetServedHours());
			tv_TotalHours.setText(student.getDetServedHours());
		}
		
		if (student.getDetTotalHours().length()>0){
			b = Float.parseFloat(student.getDetTotalHours());
			tv_ServedHours.setText(student.getDetTotalHours());
		}
		
		// The balance is served hours minus total hours, with at most two fraction digits, and
		// appears only when served hours are above zero. For example, 3 served and 5.25 total show
		// -2.25.
		if (a>0){
			DecimalFormat df = new DecimalFormat(); 
			df.setMaximumFractionDigits(2);
			tv_DetBalance.setText(df.format(a-b).toString());
		}
		
		// Click Event here  
	
		RelativeLayout rl_Data = (RelativeLayout)view.findViewById(R.id.relativeLayout1);
		rl_Data.setOnClickListener(new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// The tapped student is handed to AppUtils before the dialog is built; the dialog
			// constructor itself gets only the activity and two nulls.
			AppUtils.setDetentionEntry(student);

			Point size = new Point();		
			checkoutDialog = new DetentionCheckoutDialog(activity,null,null);
			checkoutDialog.setContentView(R.layout.detention_checkout_updatehours);
	
			activity.getWindowManager().getDefaultDisplay().getSize(size);
		
			Window window;
			int width,height;
			window = checkoutDialog.getWindow();					
			// The dialog takes 80% of each display dimension, so a 1080 by 1920 display gives 864
			// by 1536.
			width = (int)(size.x - size.x * 0.20);
			height = (int)(size.y - size.y * 0.20);
			window.setLayout(width, height);
			checkoutDialog.show();
		}
	});

	return view;		
  	}
}
