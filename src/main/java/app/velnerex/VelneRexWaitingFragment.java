/*
 * Shows waiting passes in two card grids, one for today and one for later days. Each grid has its
 * own reply string, parsed response, adapter and layout manager. loadRecords(future) chooses which
 * set a fetch uses and which message id the worker sends back: 1001 for today or 1002 for future.
 * The main-thread handler parses the matching reply and updates only that grid. onCreate and
 * onRefresh start both fetches back to back, and card selections are forwarded to the host
 * activity.
 */
package app.velnerex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;

public class VelneRexWaitingFragment extends Fragment implements VelneRexCategoryListener, RefreshListener
{
    WebServiceClient api;
    VelneRexResponse futureResponse;
    VelneRexResponse todayResponse;
    ResponseParser parser = new ResponseParser();
    /**
     * The handler uses these ids to tell which grid a reply belongs to. They must differ from each
     * other and stay paired with the reply fields in loadRecords.
     */
    int todayMessageId = 1001;
    int futureMessageId = 1002;

    /**
     * With separate reply fields, the two fetches can run at once without overwriting each other's
     * XML.
     */
    private String todayXml;
    private String futureXml;
    private String username;
    private String password;
    private String urlString;
    private String loadingMessage;

    VelneRexCardAdapter todayAdapter;
    VelneRexCardAdapter futureAdapter;

    RecyclerView todayRecyclerView;
    RecyclerView futureRecyclerView;

    GridLayoutManager todayLayoutManager;
    GridLayoutManager futureLayoutManager;

    /**
     * One dialog serves both fetches. The second loadRecords call dismisses and replaces the first
     * call's dialog, and the first reply to arrive dismisses the dialog that remains, even if the
     * other reply is still pending.
     */
    ProgressDialog progressDialog;

    Bundle arguments;
    VelneRexCategoryListener listener;

    public VelneRexWaitingFragment()
    {
        super(R.layout.fragment_hall_pass_waiting);
    }

    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            AppUtils.dismissDialogIfShowing(progressDialog);
            if (msg.what == todayMessageId)
            {
                todayResponse = parser.parseVelneRex(todayXml);
                // Here isAdded is checked before the error test, so a late reply neither shows an
                // error nor touches a grid; requireContext would throw once detached.
                if (todayResponse != null && isAdded())
                {
                    if (todayResponse.getErrorMessage().length() > 0)
                    {
                        AppUtils.showServiceError(todayXml, requireContext());
                    }
                    else
                    {
                        // false selects the today grid in updateAdapter.
                        updateAdapter(false);
                    }
                }
            }
            else if (msg.what == futureMessageId)
            {
                futureResponse = parser.parseVelneRex(futureXml);
                if (futureResponse != null && isAdded())
                {
                    if (futureResponse.getErrorMessage().length() > 0)
                    {
                        AppUtils.showServiceError(futureXml, requireContext());
                    }
                    else
                    {
                        updateAdapter(true);
                    }
                }

            }
        }
    };

    private void loadRecords(boolean future)
    {
        AppUtils.dismissDialogIfShowing(progressDialog);

        progressDialog = ProgressDialog.show(requireContext(), loadingMessage, "", true, false);
        progressDialog.show();
        // The common part of the request: LoadWaiting is true and the other loads are off. The
        // day-specific flags are appended below, before the closing tag.
        String request = "<Parms>" +
                "<LoadActive>false</LoadActive>" +
                "<LoadWaiting>true</LoadWaiting>" +
                "<LoadPending>false</LoadPending>" +
                "<LoadHistory>false</LoadHistory>" +
                "<FilterLastOneYearHistory>false</FilterLastOneYearHistory>" +
                "<SortHistoryDescending>false</SortHistoryDescending>" +
                "<Offsetrow>-1</Offsetrow>" +
                "<TotalRecords>-1</TotalRecords>";
        // Exactly one day flag is true. For example, future true appends LoadWaitingFuture true
        // and then LoadWaitingToday false.
        if (future)
        {
            request += "<LoadWaitingFuture>true</LoadWaitingFuture>" +
                    "<LoadWaitingToday>false</LoadWaitingToday>";
        }
        else
        {
            request += "<LoadWaitingToday>true</LoadWaitingToday>" +
                    "<LoadWaitingFuture>false</LoadWaitingFuture>";
        }
        request += "</Parms>";
        // A final copy that the Runnable can capture, since request is reassigned above.
        String finalRequest = request;
        new Thread(new Runnable()
        {
            public void run()
            {
                // future is a parameter that is never reassigned, so the Runnable can read it. It
                // picks the reply field and the message id, which must stay paired.
                if (future)
                {
                    futureXml = api.callServiceWithUrl(username, password, urlString, finalRequest, "GetVelneRexBasicData");
                    handler.sendEmptyMessage(futureMessageId);
                }
                else
                {
                    todayXml = api.callServiceWithUrl(username, password, urlString, finalRequest, "GetVelneRexBasicData");
                    handler.sendEmptyMessage(todayMessageId);
                }
            }
        }).start();
    }

    private void updateAdapter(boolean isFuture)
    {
        // Skips the update when a reply arrives after detach.
        if (isAdded())
        {
            if (isFuture)
            {
                if (futureAdapter == null)
                {
                    // 1004 for the future grid and 1003 for the today grid are adapter arguments,
                    // separate from the handler's message ids. Each grid builds its adapter and
                    // column count on its first reply only.
                    futureAdapter = new VelneRexCardAdapter(futureResponse, listener, 1004);
                    futureRecyclerView.setAdapter(futureAdapter);

                    futureLayoutManager = new GridLayoutManager(requireContext(), AppUtils.columnsForWidth(requireContext(), 250), RecyclerView.VERTICAL, false);
                    futureRecyclerView.setLayoutManager(futureLayoutManager);
                    futureLayoutManager.scrollToPosition(0);
                }
                else
                {
                    futureAdapter.setData(futureResponse);
                    futureAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                if (todayAdapter == null)
                {
                    todayAdapter = new VelneRexCardAdapter(todayResponse, listener, 1003);
                    todayRecyclerView.setAdapter(todayAdapter);

                    todayLayoutManager = new GridLayoutManager(requireContext(), AppUtils.columnsForWidth(requireContext(), 250), RecyclerView.VERTICAL, false);
                    todayRecyclerView.setLayoutManager(todayLayoutManager);
                    todayLayoutManager.scrollToPosition(0);
                }
                else
                {
                    todayAdapter.setData(todayResponse);
                    todayAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The fragment receives its grids' selections itself; onDetach clears this reference.
        listener = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = new WebServiceClient(requireContext());
        SharedPreferences myLanguage = requireActivity().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
        loadingMessage = myLanguage.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");
        arguments = getArguments();
        if (arguments != null)
        {
            this.username = arguments.getString("username");
            this.password = arguments.getString("password");
            this.urlString = arguments.getString("urlstring");
            // Future is requested first, then today. Each fetch runs on its own thread, so the
            // replies can come back in either order.
            loadRecords(true);
            loadRecords(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_waiting, container, false);
        // updateAdapter uses these two views directly, so the view must exist by the time a reply
        // is handled.
        todayRecyclerView = view.findViewById(R.id.rv_Today);
        futureRecyclerView = view.findViewById(R.id.rv_Future);
        return view;
    }

    @Override
    public void onDetach()
    {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCategoryClick(int pos)
    {

    }

    /**
     * Selections from either grid are forwarded unchanged to the host activity, which must
     * implement VelneRexCategoryListener.
     */
    @Override
    public void onSelectionChanged(int pos, int action)
    {
        ((VelneRexCategoryListener) requireActivity()).onSelectionChanged(pos, action);
    }

    @Override
    public void onRefresh()
    {
        // Starts both fetches again; each call replaces the shared dialog, and each reply updates
        // only its own grid.
        loadRecords(false);
        loadRecords(true);
    }
}
