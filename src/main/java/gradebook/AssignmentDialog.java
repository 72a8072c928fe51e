/*
 * A dialog without a title bar that lists the available marks through AssignmentChoiceAdapter for
 * the user to pick one. The context must be an AssignmentActivity: the constructor casts it, and
 * the adapter calls selectCategory on it when a row is tapped.
 */
package gradebook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendanix.AdminVUE.GradeBook.AssignmentActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

public class AssignmentDialog extends Dialog {

    ListView listView;
    Button cancelButton;

    ListAdapter listAdapter;
    AssignmentChoiceAdapter adapter;
    Boolean initialized = false;
    AssignmentActivity activity;

    public AssignmentDialog(Context context) {
        super(context);

        // Window features must be requested before content is set, which happens later in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A context of any other type throws ClassCastException here.
        activity = (AssignmentActivity) context;

        initialized = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.assignment_dailogitem);
        listView = (ListView) this.findViewById(R.id.lvGradeBookItem);
        cancelButton = (Button) this.findViewById(R.id.bCancel);
        // Clears leftover row views before the new adapter is attached.
        listView.removeAllViewsInLayout();

        // Rows come from AppUtils.getMarks() and the stored selected mark, both read each time
        // the dialog is created.
        adapter = new AssignmentChoiceAdapter(this, activity, R.layout.gradebook_itemlist, AppUtils.getMarks(), AppUtils.getSelectedMark());
        listAdapter = adapter;
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
    }
}
