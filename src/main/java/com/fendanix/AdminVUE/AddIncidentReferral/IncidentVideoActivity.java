/*
 * Lets the user pick images from the device's mini-kind image thumbnails, shown in a horizontal
 * Gallery, and collects them as SelectedVideo entries in a four-column grid. The picked list comes
 * from the instance kept across a configuration change, else from AppUtils.getCourseRecords(),
 * else starts empty. Tapping a gallery item reads the matching row of the thumbnail cursor and
 * decodes the full image file. It then stores the file name, extension, bitmap and a Base64 copy
 * of the PNG-encoded bitmap. The Edit button flips every entry's selected flag at once, and Add
 * saves the list back to AppUtils and returns its size to the caller as "videoCount".
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;
import app.listmodels.GalleryCursorAdapter;
import app.listmodels.SelectedVideo;
import app.listmodels.SelectedVideoAdapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendanix.AdminVUE.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IncidentVideoActivity extends Activity{
	/**
	 * Shared by the grid adapter, the gallery click handler and the retained instance; all of them
	 * work on this one list object.
	 */
	List<SelectedVideo> videos;
	SelectedVideoAdapter videoAdapter;   
	/**
	 * Set from videos.size() only when Add is tapped, just before it is returned.
	 */
	public int videoCount=0;
	/**
	 * True while the Edit button reads "Edit"; the next tap marks every entry selected and sets
	 * this to false, and the tap after that reverses both.
	 */
	boolean editable=true;
	GridView   videoGrid;
	RelativeLayout videoLayout;
	Gallery gallery; 
	int spareIndex=0;
	/**
	 * A field rather than a local so GalleryImageClickListener reads rows from the same cursor the
	 * gallery's current adapter was built on; each query replaces it.
	 */
	Cursor  thumbnailCursor;
	Camera camera;
	
	//Keeps the selected videos across configuration changes such as screen rotation.
	@Override
	public List<SelectedVideo> onRetainNonConfigurationInstance(){
		System.out.println("onRetainNonConfigurationInstance : "+this.getClass().getName());
		// The same list object is handed to the next instance, so entries added before a rotation
		// stay even if they were never saved to AppUtils.
		return videos;
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//This window CANNOT be screen shot...
		if(!AppUtils.enabled){	
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_incident_video);
		//Exchanges data between different iterations of this activity...
		videos=(List<SelectedVideo>)getLastNonConfigurationInstance();
		// Each lifecycle callback reports its own code to AppUtils: 0 at creation, 1 on resume, 2
		// on pause and 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0, this);
		if(videos==null){
			//Falls back to the videos kept in the AppUtils class...
			System.out.println("videoList is null");
			videos=AppUtils.getCourseRecords();
			if(videos==null){
				videos=new ArrayList<SelectedVideo>();
			}
		}

		final Button addButton=(Button)findViewById(R.id.bAdd);
		final Button editButton=(Button)findViewById(R.id.bEdit);
		final Button selectButton=(Button)findViewById(R.id.bSelectVideo);
		videoGrid=(GridView)findViewById(R.id.gv_selectedvideo);
		videoLayout=(RelativeLayout)findViewById(R.id.relativeLayout25);
        
		gallery=(Gallery) findViewById(R.id.gv_gallery); // Gallery View
		String[] projection = new String[] { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails.KIND };

		// content:// style URI for the "primary" external storage
		// volume
		Uri images = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

		// Make the query.
		thumbnailCursor = managedQuery(images, projection, // Which columns
				// to
				// return
				MediaStore.Images.Thumbnails.KIND + "="
				+ MediaStore.Images.Thumbnails.MINI_KIND, // Which
				// rows
				// to
				// return 
				null, // Selection arguments (none) 
				null // Ordering
				);

		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		if (thumbnailCursor != null) {
				Log.i("TeacherVUE_LOG: ", "btnSelect, mCursor = "+ thumbnailCursor.getCount());
				try {
					// Positions the cursor on its first row before the adapter is built over it.
					thumbnailCursor.moveToFirst();
					GalleryCursorAdapter adapter = new GalleryCursorAdapter(
							thumbnailCursor, IncidentVideoActivity.this);
					Log.i("TeacherVUE_LOG: ", "btnSelect, adapter = "+ adapter.getCount());
					gallery.setAdapter(adapter);
				} catch (Exception e) {
					 Log.i("TeacherVUE_LOG: ",
					 "btnSelect: problem while accessing the Gallery.");
				}
				gallery.setOnItemClickListener(new GalleryImageClickListener());

		} else {
			Toast.makeText(getApplicationContext(),
					"There are no images in gallery.", Toast.LENGTH_LONG)
					.show();
		}

		try{
			// The grid and adapter share the videos list, so later additions only need
			// notifyDataSetChanged.
			videoAdapter=new SelectedVideoAdapter(this,R.layout.ir_selectedvideos,videos,false);
			videoGrid.setAdapter(videoAdapter);  
			videoGrid.setNumColumns(4);  
			videoGrid.setClickable(true);
		}catch(Exception ex){  
			Log.i("TeacherVUE_LOG: ", "VideoGrid is Empty.");
		}
        
		addButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){ 
				if(videos!=null){
					// Saved to AppUtils so a later creation of this screen without a retained
					// instance starts from the same entries.
					AppUtils.setCourseRecords(videos);
					videoCount=videos.size();
				}
				if(camera!=null){
					camera.release();  
				}
				Intent intent=new Intent();
				//Returns the count of the selected videos to the calling activity
				intent.putExtra("videoCount", videoCount);
				setResult(RESULT_OK,intent);
				finish();
			}
		});

		editButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){
				if(videoAdapter==null){ 
					return;  
				}
				if(editable){
					// For example, with three entries the first tap sets all three selected and
					// relabels the button "Cancel"; the second tap clears all three and restores
					// "Edit".
					for(int i=0;i<videos.size();i++){
						videos.get(i).setSelected(true);
					}
					videoAdapter.notifyDataSetChanged();
					editButton.setText("Cancel");
					editable=false; 
				}else{
					for(int i=0;i<videos.size();i++){
						videos.get(i).setSelected(false);
					}
					videoAdapter.notifyDataSetChanged();
					editButton.setText("Edit");  
					editable=true;
				}
			}
		});


		
		//For the gallery view...
		selectButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){ 
				// Re-runs the same thumbnail query as onCreate, so images added since the screen
				// opened appear; the new cursor replaces the field used by the click handler.
				String[] projection = new String[] { MediaStore.Images.Thumbnails._ID,
						MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.DATA,
						MediaStore.Images.Thumbnails.KIND };

				// content:// style URI for the "primary" external storage
				// volume
				Uri images = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

				// Make the query.
				thumbnailCursor = managedQuery(images, projection, // Which columns
						// to
						// return
						MediaStore.Images.Thumbnails.KIND + "="
						+ MediaStore.Images.Thumbnails.MINI_KIND, // Which
						// rows
						// to
						// return 
						null, // Selection arguments (none) 
						null // Ordering
						);

				if (thumbnailCursor != null) {
						Log.i("TeacherVUE_LOG: ", "btnSelect, mCursor = "+ thumbnailCursor.getCount());
						try {
							thumbnailCursor.moveToFirst();
							GalleryCursorAdapter adapter = new GalleryCursorAdapter(
									thumbnailCursor, IncidentVideoActivity.this);
							Log.i("TeacherVUE_LOG: ", "btnSelect, adapter = "+ adapter.getCount());
							gallery.setAdapter(adapter);
						} catch (Exception e) {
							 Log.i("TeacherVUE_LOG: ",
							 "btnSelect: problem while accessing the Gallery."); 
						}  
						gallery.setOnItemClickListener(new GalleryImageClickListener());

				} else {
					Toast.makeText(getApplicationContext(),
							"There are no images in gallery.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
	}

	/**
	 * Turns a tapped gallery thumbnail into a SelectedVideo. The tapped position is used directly
	 * as the cursor row, so it relies on the gallery adapter showing rows in cursor order.
	 */
	public class GalleryImageClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Get uri of the clicked item
			Uri imageUri;
			SelectedVideo selected = new SelectedVideo();
			try {
				thumbnailCursor.moveToPosition(position);
				// IMAGE_ID links the thumbnail row to its full image in the media store; it is
				// appended to the images EXTERNAL_CONTENT_URI to form that image's content URI.
				long imageId = thumbnailCursor
						.getLong(thumbnailCursor
								.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
				imageUri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
						+ imageId);
				int dataColumnIndex = thumbnailCursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				// DATA holds the file-system path for this row; that file is what gets checked and
				// decoded below.
				String path = thumbnailCursor.getString(dataColumnIndex);
				System.out.println("Image Uri = " + imageUri.toString());
				System.out.println("Image path = " + path);
				
				File image = new File(path);  
				// Rows whose file no longer exists are skipped without any message.
				if (image.exists()) { 
					selected.setPath(image.getName()); 
					selected.setUri(image.getName());

					try {
						// Keeps the text after the last dot, so "IMG_0012.jpg" becomes "jpg".
						path = path.substring(path.lastIndexOf(".") + 1);
					} catch (Exception ex) {
						Log.i("TeacherVUE_LOG: ", "No Extention in File Name. "+ path);
						path = "png";
					}
					selected.setFormat(path);
					// Decodes the file at full size; a file that cannot be decoded ends the
					// handler before anything is added.
					Bitmap largeImage = BitmapFactory.decodeFile(
							image.getAbsolutePath()); 
					if (largeImage == null) {
						Log.i("TeacherVUE_LOG: ", "Could not decode image. "+ image.getAbsolutePath());
						return;
					}
					selected.setThumbnail(largeImage);
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// Re-encodes as PNG at quality 100 whatever the source format, then as Base64
					// with default flags, which include line breaks; the resulting string is
					// stored as the entry's name.
					largeImage.compress(Bitmap.CompressFormat.PNG, 100, bao);
					byte[] ba = bao.toByteArray();
					String ba1 = Base64.encodeToString(ba, 0); 
					selected.setName(ba1);
					videos.add(selected); 
					videoAdapter.notifyDataSetChanged();  
				} 
			} catch (CursorIndexOutOfBoundsException ex) {
				Log.i("TeacherVUE_LOG: ", "CursorIndexOutOfBoundsException "+ ex.getStackTrace());
			}
		}
	}  
   

	@Override  
	protected void onPause() {
		//Release the camera while the activity is paused.
		if(camera!=null){
			// Released and cleared so a later null check, as in the Add handler, skips it.
			camera.release(); 
			camera=null;  
		}
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}
	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}
	@Override  
	public void onUserInteraction(){
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}  

}
