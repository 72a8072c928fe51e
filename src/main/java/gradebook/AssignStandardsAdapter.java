/*
 * Lists the standards attached to one Assignment, one row per Standard, showing its description
 * and proficiency mark under "Standard" and "Mark" headings. Unless AppUtils.isHideStandardGraph()
 * is true, each row also sizes a filled bar against a 200-pixel background bar by proficiency over
 * max value and shows a "proficiency/max" caption. The standards list is taken from the assignment
 * once, in the constructor, and every later call reads that same list.
 */
package gradebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignStandardsDetailsActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

import java.util.List;


public class AssignStandardsAdapter extends BaseAdapter {

    AssignStandardsDetailsActivity activity;
    LayoutInflater inflater;
    List<Standard> standards;
    Standard standard;
    Assignment assignment;
    int displayMode=0;

    public AssignStandardsAdapter(AssignStandardsDetailsActivity context, int collResourceId, Assignment asgnmnt, int displayMode) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assignment = asgnmnt;
        // Read once: a later setStandards on the assignment replaces its reference but not this
        // one. The list must be non-null because getCount calls size() on it.
        standards = assignment.getStandards();
        activity = context;
        this.displayMode = displayMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list gives no view to reuse; a given view is
        // refilled in place.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.assignstandarddetails_item, null);


        }
        TextView textView1= (TextView) convertView.findViewById(R.id.textView1);
        TextView textView2= (TextView) convertView.findViewById(R.id.textView2);
        TextView textView3= (TextView) convertView.findViewById(R.id.TextViewStdMakrHeading);
        TextView textView4= (TextView) convertView.findViewById(R.id.TextViewMark);
        TextView textView5= (TextView) convertView.findViewById(R.id.TextViewProfValText);
        ImageView imageView0= (ImageView) convertView.findViewById(R.id.ImageVievPerfInd);
        ImageView imageView1= (ImageView) convertView.findViewById(R.id.imageViewPerfIndBack);
        TextView textView6= (TextView) convertView.findViewById(R.id.TextView02);
        textView1.setText("Standard");
        // Reassigned on every bind, so this field always holds the most recently drawn row.
        standard = standards.get(position);
        textView2.setText(standard.getDescription());
        textView3.setText("Mark");
        textView4.setText(standard.proficiency);
        // When the graph is hidden, the bar, its background and both captions are set to GONE, so
        // only the standard text and mark remain.
        if(AppUtils.isHideStandardGraph()){
            textView5.setVisibility( View.GONE);
            imageView0.setVisibility( View.GONE);
            imageView1.setVisibility( View.GONE);
            textView6.setVisibility( View.GONE);

        }else {
            // Pixel sizes; the filled bar below is measured against this width of 200.
            imageView1.getLayoutParams().width = 200;
            imageView1.getLayoutParams().height = 30;
            // A null or empty string counts as 0. Any other value must parse as a float or
            // NumberFormatException is thrown.
            float iProf = standard.getProficiency() == null || standard.getProficiency().isEmpty() ? 0 : Float.parseFloat(standard.getProficiency());
            float iMax = standard.getMaxValue() == null || standard.getMaxValue().isEmpty() ? 0 : Float.parseFloat(standard.getMaxValue());
            // Proficiency "7.5" of max "10" gives 200 * 0.75 = 150. A max of 0, empty or null
            // gives width 0 rather than dividing by zero.
            int wdt = (int) (200 * (iMax > 0 ? (iProf / iMax) : 0));
            imageView0.getLayoutParams().width = wdt;
            imageView0.getLayoutParams().height = 30;
            // Raw strings are printed, so a null shows as "null".
            textView5.setText(String.format("%s/%s", standard.getProficiency(), standard.getMaxValue()));
            textView5.setTextColor( Color.BLACK);

        }
        // Set on every bind so reused rows always draw black text.
        textView4.setTextColor(Color.BLACK);
        textView2.setTextColor(Color.BLACK);

        return convertView;
    }

    /**
     * An empty standards list yields an empty list view.
     */
    @Override
    public int getCount() {

        return standards.size();
    }

    @Override
    public Object getItem(int position) {
        return standards.get(position);
    }

    /**
     * Ids are plain positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
