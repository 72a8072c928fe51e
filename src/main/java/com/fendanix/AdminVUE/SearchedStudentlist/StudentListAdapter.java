/*
 * Binds each StudentRecord in a list to a studentlist_item row. Each row shows a circular photo
 * loaded from the app-private imageDir directory, along with the name, school, grade, the
 * tv_concurrent label and a print-ID button. The optional StudentSearchListActivity supplies three
 * things: the session flag that shows the print button, the printer handed to StudentIdPrinter,
 * and the photo dialog opened by tapping the photo. With a null activity the print controls stay
 * invisible and no photo click listener is set.
 */
package com.fendanix.AdminVUE.SearchedStudentlist;

import app.core.AppUtils;

import app.studentcard.StudentIdPrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends BaseAdapter {
    /**
     * May stay null; getView checks it before reading the session or attaching the photo click
     * listener.
     */
    StudentSearchListActivity activity = null;
    Context context;
    List<StudentRecord> students = new ArrayList();

    public StudentListAdapter(List<StudentRecord> studentItems, Context context, StudentSearchListActivity activity) {
        this.students = studentItems;
        this.context = context;
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return this.students != null ? this.students.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return this.students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final StudentRecord student = this.students.get(position);
        // Reuses a recycled row when the list view passes one. Every property below is set again
        // on each call, so a recycled row keeps nothing from the student it showed before.
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.studentlist_item, null);
        }
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
        if (student.getPhotoFileName().length() > 0) {
            // Photos live under the app-private imageDir directory (mode 0 is
            // Context.MODE_PRIVATE), where StudentXmlHandler.savePhoto writes them as
            // <SisNumber>.png.
            File file = new File(this.context.getDir("imageDir", 0), student.getPhotoFileName());
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A file that exists but cannot be decoded falls back to the nophoto resource,
                // which is then scaled to 200x250 like a real photo. The other two fallback
                // branches use the nophoto drawable at its own size.
                if (bitmap == null) bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.nophoto);
                ivPhoto.setImageBitmap(AppUtils.makeCircularBitmap(Bitmap.createScaledBitmap(bitmap, 200, 250, true)));
            } else {
                ivPhoto.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(this.context, R.drawable.nophoto)).getBitmap()));
            }
        } else {
            ivPhoto.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(this.context, R.drawable.nophoto)).getBitmap()));
        }
        ImageView ivPrint = (ImageView) view.findViewById(R.id.iv_PrintID);
        TextView tvPrint = (TextView) view.findViewById(R.id.tv_PrintID);
        // The print controls are hidden with INVISIBLE rather than GONE, so the row layout keeps
        // their space.
        if (this.activity != null && this.activity.session.isShowStudentIdCardPrintButton()) {
            ivPrint.setVisibility(View.VISIBLE);
            tvPrint.setVisibility(View.VISIBLE);
        } else {
            ivPrint.setVisibility(View.INVISIBLE);
            tvPrint.setVisibility(View.INVISIBLE);
        }
        ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a printer helper for this row's student, using the activity's session and
                // printer.
                new StudentIdPrinter(activity, student, activity.session, activity.printer).onPrintClicked();
            }
        });
        ((TextView) view.findViewById(R.id.textViewStudentName)).setText(student.getFormattedName());
        ((TextView) view.findViewById(R.id.textViewSchoolName)).setText(student.getOrganizationName());
        ((TextView) view.findViewById(R.id.textViewStudentGrade)).setText("Grade:" + student.getGrade());
        TextView tvConc = (TextView) view.findViewById(R.id.tv_concurrent);
        // The label shows only when excludeAdaAdm holds text; both null and "" hide it.
        if (student.excludeAdaAdm == null || student.excludeAdaAdm.isEmpty()) {
            tvConc.setVisibility(View.INVISIBLE);
        } else {
            tvConc.setVisibility(View.VISIBLE);
        }
        if (this.activity != null) {
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showPhotoDialog(student.getFormattedName(), student.getPhotoFileName());
                }
            });
        }
        return view;
    }
}
