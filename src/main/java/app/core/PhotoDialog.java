/*
 * Title-less dialog that shows a name and a photo loaded from the app's private imageDir
 * directory, scaled to 200 by 250 pixels. It falls back to the nophoto drawable when no file name
 * is given, the file is missing, or the file cannot be decoded.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.io.File;

public class PhotoDialog extends Dialog{
	String photoFileName;
	String studentName;
	Context context;
	
	public PhotoDialog(Context context, String StudentInfoPrimaryKey, String Photo) {
		super(context);
		// The window feature must be requested before content is set, which happens later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The second argument is the text shown as the name in the dialog.
		studentName=StudentInfoPrimaryKey;
		photoFileName=Photo;
		this.context=context;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_large_studentphoto);
		TextView textViewStudentName=(TextView)findViewById(R.id.textViewStudentName);
		textViewStudentName.setText(studentName);
		ImageView imageViewPhoto=(ImageView)findViewById(R.id.imageViewPhoto);
		if (photoFileName.length()>0)
		{
			File directory =context.getDir("imageDir", Context.MODE_PRIVATE);
			File myImagepath=new File(directory,photoFileName);
			if (myImagepath.exists()){
				Bitmap photo=BitmapFactory.decodeFile(myImagepath.getAbsolutePath());
				if (photo == null) photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
				imageViewPhoto.setImageBitmap(Bitmap.createScaledBitmap(photo, 200, 250, true));
			}else
			{
				imageViewPhoto.setImageResource(R.drawable.nophoto);
			}
		}else
		{
			imageViewPhoto.setImageResource(R.drawable.nophoto);
		}
}

}
