/*
 * Binds a list of DocumentInfo records to ListView rows showing each document's name, comment and
 * added timestamp. A tap on a row is sent back to the owning SignatureRequestActivity, which opens
 * the signing screen for that document. The list is held by reference, so the row count follows
 * whatever the caller's list holds.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.signaturerequestlibrary.R;

import java.util.List;

public class SignatureListAdapter extends BaseAdapter {

    List<DocumentInfo> documentInfoList;
    SignatureRequestActivity activity;

    public SignatureListAdapter(SignatureRequestActivity activity, List<DocumentInfo> documentList)
    {
        this.activity = activity;
        documentInfoList = documentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DocumentInfo item = documentInfoList.get(position);

        // Rows are recycled: a view passed in by the ListView is reused, and a new one is inflated
        // only when none is given. Inflating with a null parent means the root's layout params are
        // not applied against the list.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sign_documents_list_item, null);
        }

        RelativeLayout relativeLayout1;
        TextView tv_Name;
        TextView tv_Comment;
        TextView tv_Date;

        //get the item UI references
        relativeLayout1 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
        tv_Name = (TextView)convertView.findViewById(R.id.tvName);
        tv_Comment = (TextView)convertView.findViewById(R.id.tvComment);
        tv_Date = (TextView)convertView.findViewById(R.id.tv_Date);

        //set the item values
        tv_Name.setText(item.getName());
        tv_Comment.setText(item.getComment());
        tv_Date.setText(item.getAddDateTimeStamp());

        // A new listener is set on every bind, so a recycled row always opens the item at its
        // current position rather than the one it first showed.
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity.GoToSignScreen(item);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return documentInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return documentInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }


}
