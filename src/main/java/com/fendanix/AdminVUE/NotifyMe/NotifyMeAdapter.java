/*
 * Shows one list row per SchoolAccount in a ListResult, with a photo, a display name and a checked
 * or empty circle for each notification category. A row's content comes from two sources: the
 * account's status strings, and the MainScreenData permissions taken from AppUtils once, when the
 * adapter is built. Tapping a row's image area puts the account in the static
 * AppUtils.schoolAccount. It then starts SettingsAndPreferancesActivity for a result from the
 * hosting NotifyMeActivity, passing the row position and the activity's login values as extras.
 */
package com.fendanix.AdminVUE.NotifyMe;

import app.core.AppUtils;
import app.settings.ListResult;
import app.settings.SchoolAccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;

import java.io.File;

public class NotifyMeAdapter extends BaseAdapter {
    Context context;
    ListResult notifyData;
    NotifyMeActivity activity;
    Bundle extras;
    Intent clickIntent;
    /**
     * Read once in the constructor. When it is null, the attendance, grades, discipline and health
     * icons are not touched, so they keep whatever the inflated or recycled row already held.
     */
    MainScreenData viewPermissions;

    public NotifyMeAdapter(Context context, NotifyMeActivity activity,ListResult notifyData, Bundle extras) {
        this.context = context;
        this.notifyData = notifyData;
        this.activity=activity;
        this.extras=extras;
        this.viewPermissions=AppUtils.getMainScreen();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The account is read before any view work, so a position at or past items.size() throws
        // here.
        SchoolAccount info = notifyData.items.get(position);
        // A recycled row from the ListView is reused. That is why the photo, name and assignment
        // icon are set on every path below: no value from the row's previous position can remain.
        if (convertView == null) {
            convertView= ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notifymeinfo_item, null);
        }
        ImageView istudent=(ImageView) convertView.findViewById(R.id.imageViewStudentPhoto);
        // The nophoto drawable is used when the file name is empty, when the file is missing from
        // the private imageDir, or when decoding returns null.
        if (info.getPhotoFileName().length() > 0) {
            File   photoDir = context.getDir("imageDir", Context.MODE_PRIVATE);
            File photofile = new File(photoDir,info.getPhotoFileName());
            if (photofile.exists()) {
                Bitmap decodedByte = BitmapFactory.decodeFile(photofile.getAbsolutePath());
                if (decodedByte == null) decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
                // The photo is scaled to a fixed 50 by 62 pixels whatever its aspect ratio, so a
                // 400x400 photo becomes 50x62.
                decodedByte = Bitmap.createScaledBitmap(decodedByte,50,62, true);
                istudent.setImageBitmap(decodedByte);
            }
            else
            {
                istudent.setImageResource(R.drawable.nophoto);
            }
        }
        else
        {
            istudent.setImageResource(R.drawable.nophoto);
        }
        TextView title = (TextView) convertView.findViewById(R.id.textViewStudentName);
        if (info.getDisplayName().length() > 0) {
            title.setText(info.getDisplayName());
        }else
        {
            title.setText("");
        }

        ImageView iAssignment=(ImageView) convertView.findViewById(R.id.imageViewAssignment);
        // Statuses are strings, and only "true" in any letter case counts as set. "TRUE" shows a
        // check; "yes" or "1" shows an empty circle.
        if (info.getAssignmentStatus().equalsIgnoreCase("true")) {
            iAssignment.setImageResource(R.drawable.checkedcircle1);
        }else
        {
            iAssignment.setImageResource(R.drawable.unchecked_circle1);
        }
        if (viewPermissions!=null) {
            ImageView iAttendence = (ImageView) convertView.findViewById(R.id.imageViewAttendance);
            // A category is checked only when the screen permission allows it and the account's
            // status is true. A category that is not allowed always shows the empty circle.
            if (viewPermissions.isShowNotificationAttendance() && info.getAttendanceStatus().equalsIgnoreCase("true")) {
                iAttendence.setImageResource(R.drawable.checkedcircle1);
            } else {
                iAttendence.setImageResource(R.drawable.unchecked_circle1);
            }

            ImageView iGrades = (ImageView) convertView.findViewById(R.id.imageViewGrades);
            if (viewPermissions.isShowNotificationGb() && info.getGradesStatus().equalsIgnoreCase("true")) {
                iGrades.setImageResource(R.drawable.checkedcircle1);
            } else {
                iGrades.setImageResource(R.drawable.unchecked_circle1);
            }

            ImageView iDiscipline = (ImageView) convertView.findViewById(R.id.imageViewDiscipline);
            if (viewPermissions.isShowNotificationDiscipline() && info.getDisciplineStatus().equalsIgnoreCase("true")) {
                iDiscipline.setImageResource(R.drawable.checkedcircle1);
            } else {
                iDiscipline.setImageResource(R.drawable.unchecked_circle1);
            }

            ImageView iHealth = (ImageView) convertView.findViewById(R.id.imageViewHealth);
            if (viewPermissions.isShowNotificationHealth() && info.getHealthStatus().equalsIgnoreCase("true")) {
                iHealth.setImageResource(R.drawable.checkedcircle1);
            } else {
                iHealth.setImageResource(R.drawable.unchecked_circle1);
            }
        }
        RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
        // A new listener is attached on every getView call and replaces the one from the row's
        // previous position, so the captured info and position match the row on screen.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickIntent=new Intent(activity, SettingsAndPreferancesActivity.class);
                Bundle extras=new Bundle();
                // The selected item goes through the static AppUtils.schoolAccount, not the
                // bundle. Only the position and the login values travel as extras.
                AppUtils.schoolAccount=info;
                extras.putInt("Position", position);
                extras.putString("username", activity.username);
                extras.putString("password", activity.password);
                extras.putString("urlstring", activity.urlString);

                clickIntent.putExtras(extras);
                // The intent is started from the activity, not from the adapter's context, so the
                // result comes back to the activity with request code 0.
                activity.startActivityForResult(clickIntent, 0);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {

        return notifyData.items.size();
    }



    @Override
    public Object getItem(int position) {

        return notifyData.items.get(position);
    }



    @Override
    public long getItemId(int position) {

        // The position doubles as the ID, so IDs stay stable only while the list itself is
        // unchanged.
        return position;
    }

}
