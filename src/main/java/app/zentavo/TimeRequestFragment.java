/*
 * Shows the location chosen on the grid and lets the user set how many minutes the pass should
 * last before starting or requesting it. onCreate reads the shared response and the chosen
 * location from AppUtils. onCreateView finds every view and then calls bindLocation, which writes
 * the name, icon, colours, slider range and button text into those views. The slider updates the
 * minute label while it moves and selectedMinutes when released. The Start card puts the minutes
 * and notes into the shared arguments and calls the listener.
 */
package app.zentavo;

import app.core.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import crypto.WebServiceClient;
import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexFilter;
import app.velnerex.VelneRexResponse;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;

import java.util.Locale;

public class TimeRequestFragment extends Fragment
{
    // Layout
    LinearLayout colorLayout;
    TextView titleText;
    ImageView iconView;
    TextView startButton;
    CardView startCard;
    EditText notesField;
    SeekBar timeSeekBar;
    TextView timeDisplay;
    ConstraintLayout notesLayout;

    // Data
    int selectedMinutes;
    String loadingText;
    Bundle arguments;
    VelneRexResponse locationSource;
    VelneRexFilter selectedLocation;

    // Web Service
    ResponseParser eventTracker;
    WebServiceClient localizedStrings;
    VelneRexCategoryListener listener;

    public TimeRequestFragment()
    {
        super(R.layout.fragment_hall_pass_time_request);
        eventTracker = new ResponseParser();
    }

    private void bindLocation()
    {
        // Needs the view fields from onCreateView and the location stored by
        // VelneRexLocationAdapter's click. If anything is null nothing is bound, and
        // selectedMinutes stays 0 unless the slider is moved, so Start shows the alert.
        if (locationSource != null && locationSource.getRoomTypes() != null && selectedLocation != null)
        {
            String locationName = selectedLocation.getDescription();
            titleText.setText(locationName);

            // Keywords are tried in order, so a name such as "Library Restroom" gets the restroom
            // icon because "rest" is checked first. A name matching none of them gets the school
            // icon.
            String lowerName = locationName.toLowerCase(Locale.ROOT);
            if (lowerName.contains("rest") || lowerName.contains("bath"))
            {
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hp_restroom_48x48_3x));
            } else if (lowerName.contains("library"))
            {
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hp_library_48x48_3x));
            } else if (lowerName.contains("nurse"))
            {
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hp_nurse_48x48_3x));
            } else if (lowerName.contains("counselor"))
            {
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hp_counselor_48x48_3x));
            } else
            {
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hp_school_48x48_3x));
            }

            // getTotal is used directly as an ARGB colour int for the header background.
            colorLayout.setBackgroundColor(selectedLocation.getTotal());
            // The button uses the same colour moved 30% of the way toward opaque white, so it
            // shows as a lighter shade of the header.
            startCard.setCardBackgroundColor(ColorUtils.blendARGB(selectedLocation.getTotal(), 0xffffffff, 0.3f));

            // Default to 15 minutes when the location has no limit
            if(selectedLocation.getOffset() == 0)
            {
                selectedMinutes = 15;
            }
            else
            {
                // Any nonzero offset becomes both the limit and the starting value: for example,
                // an offset of 10 gives a slider from 0 to 10 that starts at 10.
                selectedMinutes = selectedLocation.getOffset();
            }

            // Max and progress are equal, so the slider opens at the full limit and the user can
            // only shorten it.
            timeSeekBar.setMax(selectedMinutes);
            timeSeekBar.setProgress(selectedMinutes);
            timeDisplay.setText(selectedMinutes + " min");

            // isActive entries are the ones the grid marks with a lock. For them the notes box is
            // shown and the button reads Send Request.
            if(selectedLocation.isActive())
            {
                notesLayout.setVisibility(View.VISIBLE);
                startButton.setText("Send Request");
            }
            else
            {
                // INVISIBLE keeps the notes area's space in the layout, so the screen does not
                // shift between locked and open locations.
                notesLayout.setVisibility(View.INVISIBLE);
                startButton.setText("Start Pass");
            }
        }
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
        localizedStrings = new WebServiceClient(requireContext());
        arguments = getArguments();
        locationSource = AppUtils.getVelneRexResponse();
        selectedLocation = AppUtils.getSelectedLocation();

        SharedPreferences language = requireActivity().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
        loadingText = language.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_time_request, container, false);

        // Header
        colorLayout = (LinearLayout) view.findViewById(R.id.ll_VelneRexTime);
        titleText = (TextView) view.findViewById(R.id.tv_VelneRexItemTitle);
        iconView = (ImageView) view.findViewById(R.id.iv_VelneRexItemIcon);
        startButton = (TextView) view.findViewById(R.id.tv_StartPass);
        startCard = (CardView) view.findViewById(R.id.cv_StartPassButton);
        notesField = (EditText) view.findViewById(R.id.et_Notes);

        // Time Slider
        timeSeekBar = (SeekBar) view.findViewById(R.id.sb_TimeAmount);
        timeDisplay = (TextView) view.findViewById(R.id.tv_TimeAmountDisplay);
        notesLayout = (ConstraintLayout) view.findViewById(R.id.cl_Notes);
        // Must run after all the findViewById calls above, because bindLocation writes into these
        // views.
        bindLocation();

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only the label follows the drag; selectedMinutes changes on release.
                timeDisplay.setText(progress + " min");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Dragging to 0 and releasing leaves selectedMinutes at 0, which makes Start show
                // the alert instead of sending.
                selectedMinutes = seekBar.getProgress();
            }
        });

        // Start Pass Button
        startCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null && arguments != null)
                {
                    if (selectedMinutes > 0)
                    {
                        // Sends the chosen minutes and whatever the notes box holds, even when
                        // that box is hidden.
                        arguments.putInt("ButtonSelected", 10003);
                        arguments.putInt("MinutesSelected", selectedMinutes);
                        arguments.putString("NotesAdded", notesField.getText().toString());
                        listener.onViewCreated(v, arguments);
                    } else
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());

                        alertDialogBuilder.setTitle("AdminVUE");
                        alertDialogBuilder.setMessage("Please select time needed");
                        alertDialogBuilder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Only closes the alert; the user stays on this screen to
                                        // pick a time.
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach()
    {
        // Cleared so the Start handler's null check skips calls once the fragment has left its
        // activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Assumes the host is StudentVelneRexActivity; any other host throws ClassCastException.
        StudentVelneRexActivity activity = (StudentVelneRexActivity) requireActivity();
        activity.setTitleText("Time");
        activity.setBackButtonText("Location");
        activity.setBackButtonVisible(true);
    }
}
