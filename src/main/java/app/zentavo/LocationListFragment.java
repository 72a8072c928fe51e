/*
 * Shows the locations from the shared response held by AppUtils in a grid and narrows them by a
 * search text and two toggles. Both filter methods rebuild the result from the full getRoomTypes
 * list each time, replace the contents of locations in place and notify the adapter, which holds
 * that same list object. The locked toggle keeps entries whose isActive is true and the unlocked
 * toggle keeps the rest. Checking one toggle unchecks the other, and the search text is applied on
 * top of whichever is on. Taps on cells are handled by VelneRexLocationAdapter.
 */
package app.zentavo;

import app.core.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexFilter;
import app.velnerex.VelneRexResponse;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationListFragment extends Fragment
{
    // Layout
    RecyclerView recyclerView;
    VelneRexLocationAdapter passAdapter;
    ToggleButton lockedToggle;
    ToggleButton unlockedToggle;
    EditText searchField;
    GridLayoutManager gridLayoutManager;

    // String Data
    String searchQuery;

    // Data
    Bundle arguments;
    /**
     * Shared by reference with the adapter, so after setupGrid it must be changed with clear and
     * addAll, never reassigned.
     */
    List<VelneRexFilter> locations;
    /**
     * The full, unfiltered source; both filters read from it and never change it.
     */
    VelneRexResponse locationSource;

    // Helpers
    ResponseParser eventTracker;
    private VelneRexCategoryListener listener;

    public LocationListFragment()
    {
        eventTracker = new ResponseParser();
    }

    /**
     * Keeps entries whose description contains the query, ignoring case with Locale.ROOT: for
     * example, "lib" keeps "Library" but not "Nurse". A null or empty query keeps every entry. It
     * ignores the toggles, so callers use it only when neither toggle is checked.
     */
    private void applySearchFilter()
    {
        if (locationSource != null && locationSource.getRoomTypes() != null)
        {
            List<VelneRexFilter> filterList = locationSource.getRoomTypes();
            List<VelneRexFilter> filteredList = new ArrayList<>();

            if (searchQuery != null && searchQuery.length() > 0)
            {
                for (int i = 0; i < filterList.size(); i++)
                {
                    VelneRexFilter currentLocation = filterList.get(i);
                    if (currentLocation.getDescription().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT)))
                    {
                        filteredList.add(currentLocation);
                    }
                }

            } else
            {
                filteredList = filterList;
            }

            // Copies into the existing list instead of assigning filteredList, because the adapter
            // would otherwise keep showing the old object.
            locations.clear();
            locations.addAll(filteredList);
            passAdapter.notifyDataSetChanged();
        }
    }

    // 1 : Filter Locked
    // 2 : Filter Unlocked
    // Any other value (-1, 0) : No Filter
    private void applyStateFilter(int stateFilter)
    {
        // Each state branch also applies the current search text, so a checked toggle and a query
        // combine. Any other value, such as -1, returns the whole source list and drops the query.
        if (locationSource != null && locationSource.getRoomTypes() != null)
        {
            List<VelneRexFilter> filterList = locationSource.getRoomTypes();
            List<VelneRexFilter> filteredList = new ArrayList<>();

            if (stateFilter == 1)
            {
                for (int i = 0; i < filterList.size(); i++)
                {
                    if (filterList.get(i).isActive())
                    {
                        if(searchQuery != null && searchQuery.length() > 0)
                        {
                            if (filterList.get(i).getDescription().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT)))
                            {
                                filteredList.add(filterList.get(i));
                            }
                        }
                        else
                        {
                            filteredList.add(filterList.get(i));
                        }
                    }
                }
            } else if (stateFilter == 2)
            {
                for (int i = 0; i < filterList.size(); i++)
                {
                    if (!filterList.get(i).isActive())
                    {
                        if(searchQuery != null && searchQuery.length() > 0)
                        {
                            if (filterList.get(i).getDescription().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT)))
                            {
                                filteredList.add(filterList.get(i));
                            }
                        }
                        else
                        {
                            filteredList.add(filterList.get(i));
                        }
                    }
                }

            } else
            {
                filteredList = filterList;
            }

            locations.clear();
            locations.addAll(filteredList);
            passAdapter.notifyDataSetChanged();
        }
    }

    private void setupGrid()
    {
        // The adapter receives the listener set in onAttach and the same arguments Bundle, which
        // its taps write into.
        passAdapter = new VelneRexLocationAdapter(locations, listener, arguments);
        recyclerView.setAdapter(passAdapter);
        // The column count comes from AppUtils.columnsForWidth, given the context and 150.
        gridLayoutManager = new GridLayoutManager(requireContext(), AppUtils.columnsForWidth(requireContext(), 150));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        listener = (VelneRexCategoryListener) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialize class objects
        arguments = getArguments();
        // Starts empty so the adapter and filters have a list even when no response is stored.
        locations = new ArrayList<>();
        locationSource = AppUtils.getVelneRexResponse();

        if (locationSource != null && locationSource.getRoomTypes() != null)
        {
            // This is a copy rather than the source list itself, so clearing locations during
            // filtering leaves getRoomTypes intact.
            locations = new ArrayList<>(locationSource.getRoomTypes());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_new_location, container, false);

        // Locations
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_VelneRexNewLocation);
        // Without a response the grid gets no adapter. The filters then return early, because they
        // also check locationSource.
        if (locationSource != null)
        {
            setupGrid();
        }

        // Filters
        lockedToggle = (ToggleButton) view.findViewById(R.id.btn_FilterLocked);
        unlockedToggle = (ToggleButton) view.findViewById(R.id.btn_FilterUnlocked);

        lockedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    // The filter runs before the other toggle is cleared. That setChecked(false)
                    // fires the other listener, which sees this toggle checked and leaves the new
                    // result alone.
                    applyStateFilter(1);
                    unlockedToggle.setChecked(false);
                } else
                {
                    // Only when both toggles are off does the list fall back to the search result,
                    // or to every location if there is no query.
                    if (!unlockedToggle.isChecked())
                    {
                        if(searchQuery != null && searchQuery.length() > 0)
                        {
                            applySearchFilter();
                        }
                        else
                        {
                            applyStateFilter(-1);
                        }
                    }
                }
            }
        });

        unlockedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    applyStateFilter(2);
                    lockedToggle.setChecked(false);
                } else
                {
                    if (!lockedToggle.isChecked())
                    {
                        if(searchQuery != null && searchQuery.length() > 0)
                        {
                            applySearchFilter();
                        }
                        else
                        {
                            applyStateFilter(-1);
                        }
                    }
                }
            }
        });

        // Search Field
        searchField = (EditText) view.findViewById(R.id.et_SearchRoom);
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit and re-applies whichever toggle is on, so the state filter
                // is not lost while typing.
                searchQuery = s.toString();
                if (lockedToggle.isChecked())
                {
                    applyStateFilter(1);
                } else if (unlockedToggle.isChecked())
                {
                    applyStateFilter(2);
                } else
                {
                    applySearchFilter();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach()
    {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        StudentVelneRexActivity activity = (StudentVelneRexActivity) requireActivity();
        activity.setTitleText("Location");

        // The main screen's Request Now button stores an empty value and DateTimeFragment stores a
        // date and time, so the back label names the screen the user came from.
        String futureDateTime = arguments.getString("FutureDateTime", "");
        if (futureDateTime.length() > 0)
        {
            activity.setBackButtonText("Date and Time");
        } else
        {
            activity.setBackButtonText("Hall Pass");
        }

        activity.setBackButtonVisible(true);
    }
}
