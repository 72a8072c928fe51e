/*
 * First screen of the pass flow: two buttons choose an immediate or a scheduled pass, and a
 * horizontal list shows passes from the shared response. Both buttons write a code under
 * "ButtonSelected" into the Bundle taken from the activity's intent extras and pass it to the
 * listener that onAttach takes from the host. Request Now also empties "FutureDateTime", which
 * LocationListFragment reads to label its back button.
 */
package app.zentavo;

import app.core.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.WebServiceClient;
import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexResponse;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;

public class VelneRexMainFragment extends Fragment
{
    // Layout
    CardView requestNowButton;
    CardView requestFutureButton;
    RecyclerView passesRecycler;
    VelneRexAdapter passAdapter;
    LinearLayoutManager passLayoutManager;

    // Data
    Bundle arguments;
    String loadingText;
    VelneRexResponse locationSource;

    // Web Service
    ResponseParser eventTracker;
    WebServiceClient passHelper;
    private VelneRexCategoryListener listener;

    public VelneRexMainFragment()
    {
        super(R.layout.fragment_hall_pass_main);
        eventTracker = new ResponseParser();
    }

    private void setupPassList()
    {
        passAdapter = new VelneRexAdapter(locationSource, listener, arguments);
        passesRecycler.setAdapter(passAdapter);
        // Horizontal list, starting from the first pass.
        passLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        passesRecycler.setLayoutManager(passLayoutManager);
        passLayoutManager.scrollToPosition(0);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement VelneRexCategoryListener, or this cast throws
        // ClassCastException on attach.
        listener = (VelneRexCategoryListener) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialize class objects
        passHelper = new WebServiceClient(requireContext());
        // Uses the host intent's extras instead of fragment arguments. If the intent carried no
        // extras this is null, and both buttons then do nothing.
        arguments = getActivity().getIntent().getExtras();
        locationSource = AppUtils.getVelneRexResponse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_main, container, false);

        // Request Buttons
        requestNowButton = (CardView) view.findViewById(R.id.btn_RequestNow);
        requestFutureButton = (CardView) view.findViewById(R.id.btn_RequestFuture);

        requestNowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null && arguments != null)
                {
                    arguments.putInt("ButtonSelected", 10000);
                    // Set to empty so the location screen treats this as an immediate pass and
                    // labels its back button Hall Pass.
                    arguments.putString("FutureDateTime", "");
                    listener.onViewCreated(v, arguments);
                }
            }
        });

        requestFutureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null && arguments != null)
                {
                    // FutureDateTime is left untouched here; DateTimeFragment overwrites it when
                    // the user taps Continue.
                    arguments.putInt("ButtonSelected", 10001);
                    listener.onViewCreated(v, arguments);
                }
            }
        });

        // Scheduled Passes
        passesRecycler = (RecyclerView) view.findViewById(R.id.rv_ScheduledPasses);
        // Without a stored response the scheduled list gets no adapter and shows nothing.
        if (locationSource != null)
        {
            setupPassList();
        }

        // Initialize data
        SharedPreferences language = requireActivity().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
        loadingText = language.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");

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

        // Assumes the host is StudentVelneRexActivity; any other host throws ClassCastException.
        StudentVelneRexActivity activity = (StudentVelneRexActivity) requireActivity();
        activity.setTitleText("Hall Pass");
        activity.setBackButtonText("Hall Pass");
        // Back is hidden on this first screen; the later screens turn it on in their own onResume.
        activity.setBackButtonVisible(false);
    }
}
