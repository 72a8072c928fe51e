package app.velnerex;

import android.os.Bundle;
import android.view.View;

/**
 * Callbacks for the hall pass category cards. VelneRexCategoryAdapter calls onCategoryClick with
 * the tapped position after the selection has moved.
 */
public interface VelneRexCategoryListener {
    //Interface methods needed for all listeners
    //to override.
    void onCategoryClick(int position);
    void onSelectionChanged(int previousSelection, int position);
    void onViewCreated(View view, Bundle savedInstanceState);
}
