/*
 * Shows a dialog without a title that lists the report periods stored in AppUtils, with the one
 * whose label matches AppUtils.getWeekText() pre-checked. Choosing a period is handled entirely by
 * the adapter.
 */
package gradebook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

public class ReportPeriodDialog extends Dialog {
	ReportPeriodAdapter adapter;
	Button cancelButton;
	GradeBookActivity activity;
	ListAdapter la;
	ListView lv;
	Boolean flag = false;
	public ReportPeriodDialog(Context context) {
		super(context);
		// Window features must be requested before content is set, so this runs here rather than
		// after setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be a GradeBookActivity, or this cast throws ClassCastException.
		activity = (GradeBookActivity) context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradebook_dailogitem);
		lv = (ListView) findViewById(R.id.lvGradeBookItem);

		cancelButton = (Button) findViewById(R.id.bCancel);
		RadioGroup rdoErr = new RadioGroup(activity);
		lv.removeAllViewsInLayout();
		adapter = new ReportPeriodAdapter(ReportPeriodDialog.this, activity,
				R.layout.gradebook_itemlist, AppUtils.getReportPeriods(), rdoErr,
				AppUtils.getWeekText());
		lv.setAdapter(la = adapter);
		registerForContextMenu(lv);
	}

}
