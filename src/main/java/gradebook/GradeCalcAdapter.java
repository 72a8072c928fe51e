/*
 * Shows a list of AssignmentGradeCalc rows in a list view, one row layout per item. The list view
 * asks getCount for the size and calls getView for each visible position. getView takes the item
 * at that position and copies its six string fields into the row's text views. The items list is
 * kept by reference and not copied, so the adapter always reads the caller's current list.
 */
package gradebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.GBSummaryDetailsActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class GradeCalcAdapter extends BaseAdapter{

    LayoutInflater inflater;
    private List<AssignmentGradeCalc> items;
    /**
     * Overwritten on every getView call, so it holds whichever item was bound last, not a selected
     * one.
     */
    AssignmentGradeCalc current;
    GBSummaryDetailsActivity activity;

    int selectedIndex;

    public GradeCalcAdapter(GBSummaryDetailsActivity activity, int textViewResourceId, List<AssignmentGradeCalc> items, int selectedIndex) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only keeps pointing at the same row while the
        // list order stays unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A null field below is shown as blank so no text
        // remains from whichever item this view showed before.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the layout params on the row layout's root view are
            // not resolved against the parent.
            v = vi.inflate(R.layout.gbsummarydetails_item, null);
        }

        TextView tvTypeName = (TextView) v.findViewById(R.id.tvTypeName);

        TextView TextViewWeightVlaue = (TextView) v.findViewById(R.id.TextViewWeightVlaue);

        TextView TextViewPointsValue = (TextView) v.findViewById(R.id.TextViewPointsValue);

        TextView TextViewOutOfValue = (TextView) v.findViewById(R.id.TextViewOutOfValue);

        TextView TextViewWeightedPercentValue = (TextView) v.findViewById(R.id.TextViewWeightedPercentValue);

        TextView TextViewMakesValue = (TextView) v.findViewById(R.id.TextViewMakesValue);

        // position comes from the list view and stays below getCount, so it indexes items
        // directly.
        current = items.get(position);

        String type = current.type;
        if (type !=null) {
            tvTypeName.setText(type);
        } else {
            tvTypeName.setText("");
        }


        String weight = current.weight;
        if (weight != null ) {
            TextViewWeightVlaue.setText(weight);
        } else {
            TextViewWeightVlaue.setText("");
        }

        String points = current.points;
        if (points != null) {
            TextViewPointsValue.setText(points);
        } else {
            TextViewPointsValue.setText("");
        }

        String pointsPossible= current.pointsPossible;
        if (pointsPossible != null ) {
            TextViewOutOfValue.setText(pointsPossible);
        } else {
            TextViewOutOfValue.setText("");
        }

        String weightedPct= current.weightedPct;
        if (weightedPct != null) {
            TextViewWeightedPercentValue.setText(weightedPct);
        } else {
            TextViewWeightedPercentValue.setText("");
        }

        String calculatedMark= current.calculatedMark;
        if (calculatedMark != null) {
            TextViewMakesValue.setText(calculatedMark);
        } else {
            TextViewMakesValue.setText("");
        }

        // Set on every bind, so a recycled row shows its points text in black whatever colour it
        // had before.
        TextViewPointsValue.setTextColor(Color.BLACK);

        return v;
    }


}
