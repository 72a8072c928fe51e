/*
 * Shows the parsed SAML login options as rows in a RecyclerView and opens a SamlLoginDialog for
 * the tapped one. onCreateViewHolder inflates each row, and SamlViewHolder looks up its container,
 * icon and title. onBindViewHolder fills those views from the SamlRecord at that position and
 * attaches the click handler. The same LoginActivity is handed to each dialog that opens, and the
 * dialog reports a finished login back to it.
 */
package app.saml;

import app.core.AppUtils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class SamlLoginAdapter extends RecyclerView.Adapter<SamlLoginAdapter.SamlViewHolder>	{
	List<SamlRecord> records;
	LoginActivity activity;
	
	public SamlLoginAdapter(LoginActivity activity, List<SamlRecord> records)	{
		this.activity = activity;
		this.records = records;
	}
	
	@Override
	public void onBindViewHolder(SamlViewHolder holder, int position)	{
		SamlRecord record = records.get(position);
		
		// Rows not flagged for staff are collapsed with GONE so they take no space. Their click
		// listener is still attached below, but a gone view receives no taps.
		if (record.isShowForStaff() == true)	{
			holder.container.setVisibility(View.VISIBLE);
			String iconString = record.getLoginIconPath();
			
			// The icon string holds Base64 image data. When it is missing the icon is made
			// INVISIBLE rather than GONE, so the icon keeps its layout space.
			if (iconString == null || iconString.equalsIgnoreCase("") == true)	{
				holder.icon.setVisibility(View.INVISIBLE);
			}
			else	{
				byte[] decodedString = Base64.decode(iconString, Base64.DEFAULT);
				// BitmapFactory returns null for bytes it cannot decode, which leaves the icon
				// empty.
				Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				
				holder.icon.setImageBitmap(bmp);
				holder.icon.setVisibility(View.VISIBLE);
			}
			
			holder.title.setText(record.getLoginTitle());
		}
		else	{
			holder.container.setVisibility(View.GONE);
		}
		
		holder.container.setOnClickListener(new OnClickListener()	{
			@Override
			public void onClick(View v) {
				Dialog d;
				Window w;
				Point size;
				int x, y;
				
				size = new Point();
				// A new dialog is built on every tap, using the record captured at the last bind
				// of this row.
				d = new SamlLoginDialog(activity, record);
				d.setContentView(R.layout.webview_dialog);
				
				activity.getWindowManager().getDefaultDisplay().getSize(size);
				
				// Smaller screens (under 7 inches) get a larger share of the display
				if (AppUtils.getScreenDiagonalInches(activity) < 7)	{
					w = d.getWindow();
					x = size.x;
					y = size.y;
					// For example, a 1080 by 1920 display gives a 972 by 1728 dialog here, and a
					// 756 by 1344 dialog in the branch below.
					w.setLayout((int)(x - (x * .10)), (int)(y - (y * .10)));
				}
				else	{
					w = d.getWindow();
					x = size.x;
					y = size.y;
					w.setLayout((int)(x - (x * .30)), (int)(y - (y * .30)));
				}
				
				d.setCanceledOnTouchOutside(true);
				d.show();
			}
		});
	}

	@Override
	public SamlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater;
		View view;
		
		inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(R.layout.samlloginlist_item, parent, false);
		
		return new SamlViewHolder(view);
	}
	

	@Override
	public int getItemCount() {
		return records.size();
	}
	
	public class SamlViewHolder	extends RecyclerView.ViewHolder	{
		RelativeLayout container;
		ImageView icon;
		TextView title;
		
		public SamlViewHolder(View itemView) {
			super(itemView);
			
			container = (RelativeLayout) itemView.findViewById(R.id.rl_SAML);
			icon = (ImageView) itemView.findViewById(R.id.iv_SAMLImage);
			title = (TextView) itemView.findViewById(R.id.tv_SAMLtitle);
		}
	}

}
