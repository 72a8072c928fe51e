/*
 * Lists the students parsed by a DocumentDataHandler, one row per entry in its students list. Each
 * row shows the name, an uploaded-to-total document count and a circular photo. Tapping a row
 * passes the DocumentPerson to the activity's openStudentDocuments.
 */
package app.olr.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ListFamilyAndStudentsActivity;

import java.io.File;

public class StudentAdapter extends BaseAdapter {
    Context context;
    DocumentDataHandler data;
    OLR_Doc_ListFamilyAndStudentsActivity activity;
    Bundle extras;

    public StudentAdapter(Context context, OLR_Doc_ListFamilyAndStudentsActivity activity, DocumentDataHandler data, Bundle extras) {
        this.context = context;
        this.data = data;
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DocumentPerson person = data.students.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.olr_student_item, null);
        }

        ImageView imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewPhoto);
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
        TextView textViewNumberOfDocument = (TextView) convertView.findViewById(R.id.textViewNumberOfDocument);

        // Counts documents across all of the student's sections, treating a non-empty fileName as
        // uploaded. Two sections with three and one documents, two of them with file names, show
        // "Documents: 2/4". Each person needs a non-null sections list, which the handler creates
        // for every student.
        int totalDocs = 0;
        int docsUploaded = 0;
        for (DocumentSection section : person.sections) {
            for (OlrDocument doc : section.documents) {
                totalDocs += 1;
                if (doc.fileName != null && doc.fileName.length() > 0) {
                    docsUploaded += 1;
                }
            }
        }

        textViewName.setText(person.personName);
        textViewNumberOfDocument.setText("Documents: " + docsUploaded + "/" + totalDocs);

        // The photo is looked up in the app-private imageDir folder by the name the handler set,
        // personGu plus ".png".
        if (person.photoFile != null && person.photoFile.length() > 0) {
            File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
            File myImageFile = new File(directory, person.photoFile);
            if (myImageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(myImageFile.getAbsolutePath());
                // If decoding fails, the nophoto resource is decoded instead, and either image is
                // then scaled to 50 by 62 pixels before being cropped circular.
                if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
                bitmap = Bitmap.createScaledBitmap(bitmap, 50, 62, true); // resize this bitmap to smaller size
                bitmap = AppUtils.makeCircularBitmap(bitmap);
                imageViewPhoto.setImageBitmap(bitmap);
            } else {
                // With no file on disk, or no photo name at all, the nophoto drawable is used
                // unscaled.
                Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap();
                bitmap = AppUtils.makeCircularBitmap(bitmap);
                imageViewPhoto.setImageBitmap(bitmap);
            }
        } else {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap();
            bitmap = AppUtils.makeCircularBitmap(bitmap);
            imageViewPhoto.setImageBitmap(bitmap);
        }


        RelativeLayout relativeLayaout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
        // Set on each bind so a recycled row opens the student now at this position.
        relativeLayaout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openStudentDocuments(person);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return data.students.size();
    }

    @Override
    public Object getItem(int position) {
        return data.students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
