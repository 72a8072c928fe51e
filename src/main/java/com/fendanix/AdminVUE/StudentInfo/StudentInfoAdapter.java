/*
 * Supplies the rows of an Android list that shows one student's profile, with one row for each
 * entry in labels and values read from StudentInfoData. The constructor fixes the row list. When
 * the data reports bus assignments, the two bus route rows are replaced by a header row plus one
 * row per assignment, and each of those labels carries its assignment index. getView picks the
 * layout and the value by matching the label text, not the position, so the label strings and its
 * if-chain must stay in step. Email, phone and address rows can show an image button that starts
 * mail, a call through the activity, or a map view.
 */
package com.fendanix.AdminVUE.StudentInfo;

import app.core.AppUtils;
import app.studentcard.BusAssignment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StudentInfoAdapter extends BaseAdapter {

    /**
     * These constants number the rows in the order of labels' initial entries, but getView matches
     * rows by label text, not by these values.
     */
    final int rowKindName = 0;
    final int rowKindPermId = 1;
    final int rowKindGender = 2;
    final int rowKindGrade = 3;
    final int rowKindLastNameGoesBy = 4;
    final int rowKindNickName = 5;
    final int rowKindBirthDate = 6;
    final int rowKindEmail = 7;
    final int rowKindHomeLanguage = 8;
    final int rowKindCurrentSchool = 9;
    final int rowKindHomeRoomTeacher = 10;
    final int rowKindHomeRoomTeacherEmail = 11;
    final int rowKindHomeAddress = 12;
    final int rowKindMailingAddress = 13;
    final int rowKindCounselor = 14;
    final int rowKindEthnicity = 15;
    final int rowKindHomeRoom = 16;
    final int rowKindPhysicianName = 17;
    final int rowKindPhysicianHospital = 18;
    final int rowKindPhysicianPhone = 19;
    final int rowKindPhysicianExtn = 20;
    final int rowKindBusRouteToSchool = 21;
    final int rowKindBusRouteFromSchool = 22;
    final int rowKindNotes = 23;

	/**
	 * Starts with 24 labels in display order. Arrays.asList alone gives a fixed-size list, so it
	 * is copied into an ArrayList because the constructor removes and appends entries. Each string
	 * is also the key getView matches on, so renaming one here needs the same change there.
	 */
	List<String> labels = new ArrayList<String>(Arrays.asList("Name",
			"Perm ID", "Gender", "Grade", "Last Name Goes By", "Nick Name",
			"Birth Date", "Email", "Home Language", "Current School",
			"Home Room Tch", "Home Room Tch Email", "Home Address",
            "Mailing Address", "Counselor", "Ethnicity", "Home Room","Physician Name", "Physician Hospital", "Physician Phone","Physician Extn",
            "Bus Route To School", "Bus Route From School","Notes"));

    StudentInfoData studentInfo;

    StudentInfoActivity activity;

	Context context;

    /**
     * Assigned only when the data reports bus assignments and null otherwise, in which case no
     * indexed bus row exists to read it.
     */
    List<BusAssignment> busAssignments;



    /**
     * The row count is settled here. Example: with hasBusAssignments true and two assignments,
     * removing the two route labels leaves 22, then "Student Bus Assignment", "Student Bus
     * Assignment_0" and "Student Bus Assignment_1" are appended after Notes, giving 25 rows. Later
     * growth of the data's list adds no rows.
     */
    public StudentInfoAdapter(StudentInfoActivity activity, Context context, StudentInfoData studentInfo) {

		this.studentInfo = studentInfo;
        this.activity = activity;
		this.context  = context;

        if (studentInfo.hasBusAssignments) {
            labels.remove("Bus Route To School");
            labels.remove("Bus Route From School");
            labels.add("Student Bus Assignment");
            //For each bus assignment, allocate a row to display it.
            busAssignments = studentInfo.getBusAssignments();
            for (int i = 0; i < busAssignments.size(); i++) {
                labels.add("Student Bus Assignment_" + i); //this tells us which index is associated with a bus assignment row.
            }
        }

    }

    /**
     * Shows the button with a map pin. On tap it opens the address as a geo: search when the maps
     * app is installed and enabled, or as a web maps URL otherwise. Both paths URI-encode the
     * address so spaces and commas survive, and both set FLAG_ACTIVITY_NEW_TASK because they start
     * from context, which need not be an activity.
     */
    private void bindMapLink(final String address, final ImageView mapButton) {
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setImageResource(R.drawable.map_pin2x);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoogleMapsInstalled()) {
                    //Start using geo:0,0?q=


                    String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(address));
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
                else {
                    // saddr is left empty, so only the destination daddr is filled in.
                    String uri = "http://maps.google.com/maps?saddr=&daddr=" + Uri.encode(address);


                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        });
    }

    /**
     * Checked on every map tap, so installing, removing or disabling the app takes effect without
     * rebuilding rows. An installed but disabled package returns false through info.enabled, and
     * NameNotFoundException means it is not installed.
     */
    public boolean isGoogleMapsInstalled()
    {
        boolean enabled = false;
        try
        {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            enabled = info.enabled;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            enabled = false;
        }
        return enabled;
    }



	/**
	 * Inflates a new row on every call and chooses one of three layouts from the label: the bus
	 * header, an indexed bus assignment row, or the key/value simplerow used by all other labels.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		String label = labels.get(i);
        // Final so the click listeners created below can capture it.
        final StudentInfoData data = studentInfo;

		LayoutInflater inflater = (LayoutInflater)viewGroup.getContext().
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This matches only the exact header label. Indexed labels carry an underscore suffix and
        // fall through to the next check.
        if (label.equalsIgnoreCase("Student Bus Assignment")) {

            view = inflater.inflate(R.layout.simplerowheader, null);
            TextView textView = (TextView)view.findViewById(R.id.tvSimpleRowHeader);
            textView.setText("Student Bus Assignment");

            return view;

        }


        if (label.startsWith("Student Bus Assignment_")) {
            view = inflater.inflate(R.layout.studentbusassign_item, null);

            //Row shows: StopNumber - StopTime, StopLocation, RouteNumber - VehicleID

            TextView stopAndTime = (TextView)view.findViewById(R.id.tvStopAndTime);
            TextView stopLocation = (TextView)view.findViewById(R.id.tvLocation);
            TextView routeNumberAndVehicleId = (TextView)view.findViewById(R.id.tvRouteAndBus);

            //Find the index number of this item in the label

            int loc = label.indexOf("_");

            // Example: for "Student Bus Assignment_1" the underscore is at position 22, the
            // substring is "1", and the row shows busAssignments.get(1). The index always exists
            // because the constructor wrote it.
            if (loc+1 < label.length()) {

                String sindex = label.substring(loc+1);

                int index = Integer.parseInt(sindex);
                //Get the bus assignment.
                if (index < busAssignments.size()) {

                    // If the entry is null or the index is out of range, the three text views keep
                    // whatever text the layout defines.
                    BusAssignment busA = busAssignments.get(index);

                    //Set the text of the views.

                    if (busA != null) {
                        stopAndTime.setText(busA.getStopNumber() + " - " + busA.getStopTime());
                        stopLocation.setText(busA.getStopLocation());
                        routeNumberAndVehicleId.setText(busA.getRouteNumber() + " - " + busA.getVehicleId());
                    }
                }
            }

            return view;
        }


        //All other rows are of the same layout.
        view = inflater.inflate(R.layout.simplerow, null);

        final ImageButton ib = (ImageButton)view.findViewById(R.id.imageButton1);
        ib.setVisibility(View.INVISIBLE); //only made visible for email, phone or map rows

        TextView tvKey =(TextView)view.findViewById(R.id.tvKey);
        // labels.get(i) is the same string as label, so the key column shows the row's own label.
        tvKey.setText(labels.get(i));

		TextView tvValue =(TextView)view.findViewById(R.id.tvValue);


        // Starts empty, so a label that matches no branch, or a branch that sets no value, shows a
        // blank value.
        String value = "";

        if (label.equalsIgnoreCase("Name"))
            value = data.getName();
        else if (label.equalsIgnoreCase("Perm ID"))
            value = data.getPermId();
        else if (label.equalsIgnoreCase("Gender"))
            value = data.getGender();
        else if (label.equalsIgnoreCase("Grade"))
            value = data.getGrade();
        else if (label.equalsIgnoreCase("Last Name Goes By"))
            value = data.getLastNameGoesBy();
        else if (label.equalsIgnoreCase("Nick Name"))
            value = data.getNickName();
        else if (label.equalsIgnoreCase("Birth Date"))
            value = data.getBirthDate();
        else if (label.equalsIgnoreCase("Email")) {
            value = data.getEmail();
            // Unlike the teacher email row, this button is shown even when the address is empty. A
            // tap uses the in-app composer when the main screen's mail module flag is on;
            // otherwise it offers a chooser only for a non-empty address.
            ib.setVisibility(View.VISIBLE);

            ib.setImageResource(R.drawable.email);

            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open an email window

                    if (AppUtils.getMainScreen()!=null&&AppUtils.getMainScreen().isShowSynergyMailModule()){
                        // The in-app composer is addressed by the student's name and GU rather
                        // than by the email text.
                        AppUtils.composeMail(activity, activity.extras,activity.student.getOrganizationYearGU(), data.getName(), activity.student.getStudentGU(), "Student");
                    }else{
                        if(!data.getEmail().toString().equalsIgnoreCase("")){
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("plain/text");
                            // EXTRA_EMAIL takes an array of recipients, here just the one address.
                            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{data.getEmail().toString()});
                            activity.startActivity(Intent.createChooser(intent, "Send email using : "));
                        }
                    }


                }
            });


        }

        else if (label.equalsIgnoreCase("Home Language"))
            value = data.getHomeLanguage();
        else if (label.equalsIgnoreCase("Current School"))
            value = data.getCurrentSchool();
        else if (label.equalsIgnoreCase("Home Room Tch")) {
            value = data.getHomeRoomTeacher();
        }
        else if (label.equalsIgnoreCase("Home Room Tch Email")) {

            value = data.getHomeRoomTeacherEmail();

            // The button stays hidden when there is no teacher address, so the fallback path below
            // has an address to send to.
            if(value == null || value.equalsIgnoreCase("")) {
                ib.setVisibility(View.INVISIBLE);

            }

            else {

                ib.setVisibility(View.VISIBLE);

                ib.setImageResource(R.drawable.email);

                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //open an email window

                        if (AppUtils.getMainScreen()!=null&&AppUtils.getMainScreen().isShowSynergyMailModule()){
                            AppUtils.composeMail(activity, activity.extras, activity.student.getOrganizationYearGU(), data.getHomeRoomTeacher(), activity.student.getGrade(), "Student");
                        }else{
                            if(!data.getHomeRoomTeacherEmail().toString().equalsIgnoreCase("")){
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("plain/text");
                                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{data.getHomeRoomTeacherEmail().toString()});
                                activity.startActivity(Intent.createChooser(intent, "Send email using : "));
                            }
                        }
                    }
                });
            }

        }
        else if (label.equalsIgnoreCase("Home Address")) {
            // Street and city are joined with one space: "12 Oak St" and "Springfield" give "12
            // Oak St Springfield". That text is both displayed and used as the map query.
            value = data.getHomeAddressStreet() + " " + data.getHomeAddressCity();
            bindMapLink(value, ib);
        }
        else if (label.equalsIgnoreCase("Mailing Address")) {
            // Built the same way as the home address, from the mailing street and city.
            value = data.getMailingStreet() + " " + data.getMailingCity();
            bindMapLink(value, ib);
        }

        else if (label.equalsIgnoreCase("Counselor"))
            value = data.getCounselor();
        else if (label.equalsIgnoreCase("Ethnicity"))
            value = data.getEthnicity();

        else if (label.equalsIgnoreCase("Home Room"))
            value = data.getHomeRoom();
        else if (label.equalsIgnoreCase("Physician Name"))
            value = data.getPhysicianName();
        else if (label.equalsIgnoreCase("Physician Hospital"))
            value = data.getPhysicianHospital();
        else if (label.equalsIgnoreCase("Physician Phone")) {
            value = data.getPhysicianPhone();

            // Copied to a final local so the click listener can capture it.
            final String phone = value;

            ib.setVisibility(View.VISIBLE);
            // With a null or empty number the button stays hidden, so callNumber only receives a
            // non-empty string.
            if (phone == null || phone.equalsIgnoreCase("")) {
                ib.setVisibility(View.INVISIBLE);

            }
            else {
                ib.setImageResource(R.drawable.telephoneicon2x);
                ib.setVisibility(View.VISIBLE);

                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Call the phone number
                        activity.callNumber(phone);
                    }
                });
            }
        }
        else if (label.equalsIgnoreCase("Physician Extn"))
            value = data.getPhysicianExtn();

        else if (label.startsWith("Student Bus Assignment_")) {
            //Do nothing here
        }

        else if (label.equalsIgnoreCase("Bus Route To School"))
            value = data.getBusRouteToSchool();


        else if (label.equalsIgnoreCase("Bus Route From School"))
            value = data.getBusRouteFromSchool();

        else if (label.equalsIgnoreCase("Notes"))
            value = data.getNotes();


        // Every simplerow branch ends here.
        tvValue.setText(value);

		return view;
	}




	@Override
	public int getCount() {
		// Counts labels, so it includes the bus header and assignment rows added by the
		// constructor.
		return labels.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the row's label string, not the student value shown in that row.
		return labels.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, which holds because rows never change after construction.
		return i;
	}

}
