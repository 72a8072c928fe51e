/*
 * Builds one row for an additional staff member of a class, showing the name and a mail icon, and
 * makes the row clickable only when the staff entry has an email address. Each constructor records
 * which of two screen types hosts the row. The click handler uses that to send the email request
 * to that screen's own compose method. When the mail-access check in AppUtils fails, it opens a
 * system chooser for an ACTION_SEND intent instead.
 */
package gradebook2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.ClassSchedule.ClassScheduleActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;
import app.core.AppUtils;

public class AdditionalStaffView extends LinearLayout{
	
	RelativeLayout rowLayout;
	private TextView teacherText;
	private ImageView mailIcon;
	private ClassEntry staff; 
	private String nameText="", emailText="", section;
	/**
	 * Only one of classActivity and todayActivity is set, depending on which constructor ran; the
	 * other stays null, and the click handler tests that.
	 */
	ClassScheduleActivity classActivity;
	TodayScheduleActivity todayActivity;

	
	public AdditionalStaffView(ClassScheduleActivity ctx,ClassEntry staff, String section){
		super(ctx);
		this.staff = staff; 
		this.nameText    = staff.getName();
		this.emailText    = staff.getEmail(); 
		this.section     = section;
		classActivity = ctx;
		// setupViews reads nameText, emailText and section, so it must run after they are
		// assigned.
		setupViews();
	}
	
	public AdditionalStaffView(TodayScheduleActivity ctx,ClassEntry staff, String section){
		super(ctx);
		this.staff = staff; 
		this.nameText    = staff.getName();
		this.emailText    = staff.getEmail(); 
		this.section     = section;
		todayActivity = ctx;
		setupViews();
	}

	private void setupViews(){
		inflate(getContext(), R.layout.additionalstaffinfo, this);
		rowLayout    = (RelativeLayout)findViewById(R.id.rl_AdditionalTeacher);
		teacherText = (TextView)findViewById(R.id.tv_AdditionalTeacher);
		teacherText.setText(nameText);
		mailIcon = (ImageView)findViewById(R.id.iv_AdditionalTeacherMail);
		// An empty email leaves the row disabled, with the icon hidden but still taking its space
		// (INVISIBLE, not GONE).
		if(emailText.length() > 0){
			rowLayout.setEnabled(true);
			mailIcon.setVisibility(View.VISIBLE);
			// Copies into finals so the anonymous listener can capture them; this local section
			// shadows the field.
			final String email = emailText;
			final ClassEntry entry = this.staff;
			final String section = this.section;
			rowLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(AppUtils.hasSynergyMailAccess()){
	                  // todayActivity is used only when it is set and classActivity is not; every
	                  // other case goes to classActivity.
	                  if(todayActivity!=null && classActivity==null){	
	                	  todayActivity.sendEmail("","",entry,section,"","",null);
	                  }else{
	                	  classActivity.composeEmail("","",entry,section,"","",null);
	                  }
                	}else{
		                	if(!email.equalsIgnoreCase("")){
		    					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    					emailIntent.setType("plain/text");
		    					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		    					
		    					if(todayActivity!=null && classActivity==null){
		    						todayActivity.startActivity(Intent.createChooser(emailIntent, "Send email using : "));
		    					}else{
		    						classActivity.startActivity(Intent.createChooser(emailIntent, "Send email using : "));
		    					}
		                	 }
                	}
                }
            });
		}else{
			mailIcon.setVisibility(View.INVISIBLE);
			rowLayout.setEnabled(false);
		}
			
	}
}
