/*
 * Loads history passes from a web service on a background thread and lists them vertically.
 * onCreate reads credentials and a service URL from the arguments and calls fetchData. fetchData
 * shows a blocking progress dialog, sends a fixed request, stores the raw reply in responseXml and
 * signals the main-thread handler. The handler parses that reply and either shows the service
 * error or fills the adapter. Tapping a row stores the chosen record and its matching type in
 * AppUtils and opens the details screen; onRefresh repeats the fetch.
 */
package app.velnerex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.VelneRexDetailsActivity;

public class VelneRexHistoryFragment extends Fragment implements VelneRexCategoryListener, RefreshListener
{
    WebServiceClient api;
    VelneRexResponse response;

    ResponseParser responseParser = new ResponseParser();

    /**
     * The worker thread writes this before it sends the handler message, and the main thread then
     * parses it.
     */
    String responseXml;
    private String username;
    private String password;
    private String urlString;
    private String loadingMessage;

    VelneRexHistoryAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    Bundle arguments;

    /**
     * Set to this fragment in onAttach and cleared in onDetach; it is handed to the adapter as its
     * selection callback.
     */
    VelneRexCategoryListener listener;

    public VelneRexHistoryFragment()
    {
        // The layout id passed here is the same one onCreateView inflates by hand.
        super(R.layout.fragment_hall_pass_history);
    }

    /**
     * Bound to the main looper, so parsing and view updates run on the UI thread whichever thread
     * sends the message. The message code is not checked.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            // Dismissed before parsing, so the dialog closes even when the parse result is null
            // and nothing else happens.
            AppUtils.dismissDialogIfShowing(progressDialog);
            response = responseParser.parseVelneRex(responseXml);
            if (response != null)
            {
                // A non-empty error message means the service reported a failure, so the raw XML
                // goes to the error display and the list is left as it was. isAdded guards
                // requireContext, which throws once the fragment is detached.
                if (response.getErrorMessage().length() > 0)
                {
                    if (isAdded())
                        AppUtils.showServiceError(responseXml, requireContext());
                }
                else
                {
                    updateAdapter();
                }
            }
        }
    };

    private void fetchData()
    {
        // Closes the dialog from an earlier fetch before opening a new one, so repeated refreshes
        // don't stack dialogs.
        if (progressDialog != null)
            progressDialog.dismiss();

        // The last two arguments make it indeterminate and not cancelable, so the user waits until
        // the handler dismisses it.
        progressDialog = ProgressDialog.show(requireContext(), loadingMessage, "", true, false);
        progressDialog.show();

        new Thread(new Runnable()
        {
            public void run()
            {
                // Only LoadHistory is true; the other load flags, the one-year filter and
                // descending sort are all off, and both Offsetrow and TotalRecords are sent as -1.
                String request = "<Parms>" +
                        "<LoadActive>false</LoadActive>" +
                        "<LoadWaiting>false</LoadWaiting>" +
                        "<LoadPending>false</LoadPending>" +
                        "<LoadHistory>true</LoadHistory>" +
                        "<LoadWaitingToday>false</LoadWaitingToday>" +
                        "<LoadWaitingFuture>false</LoadWaitingFuture>" +
                        "<FilterLastOneYearHistory>false</FilterLastOneYearHistory>" +
                        "<SortHistoryDescending>false</SortHistoryDescending>" +
                        "<Offsetrow>-1</Offsetrow>" +
                        "<TotalRecords>-1</TotalRecords>" +
                        "</Parms>";
                // A blocking network call, kept off the main thread. The reply is stored before
                // the message is sent, so the handler finds it in place.
                responseXml = api.callServiceWithUrl(username, password, urlString, request, "GetVelneRexBasicData");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void updateAdapter()
    {
        // A reply can arrive after the fragment is detached; in that case nothing is touched.
        if (isAdded())
        {

            // The first reply builds the adapter and a vertical linear layout and scrolls to the
            // top. Later replies reuse the adapter and replace its data.
            if (adapter == null)
            {
                adapter = new VelneRexHistoryAdapter(response, listener);
                recyclerView.setAdapter(adapter);

                layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.scrollToPosition(0);
            }
            else
            {
                adapter.setData(response);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The fragment handles its own row selections; keeping the reference here lets onDetach
        // drop it.
        listener = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The service client is created before any fetch, since fetchData's worker thread uses it.
        api = new WebServiceClient(requireContext());
        SharedPreferences myLanguage = requireActivity().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
        // The loading title comes from the language preferences and falls back to the English text
        // when the key is absent.
        loadingMessage = myLanguage.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");
        arguments = getArguments();
        // Without arguments, no credentials are set and no fetch starts, so the list stays empty.
        if (arguments != null)
        {
            this.username = arguments.getString("username");
            this.password = arguments.getString("password");
            this.urlString = arguments.getString("urlstring");
            // Runs in onCreate, so one request goes out per fragment creation, not per view
            // creation.
            fetchData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_history, container, false);
        recyclerView = view.findViewById(R.id.rv_History);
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

    @Override
    public void onSelectionChanged(int pos, int action)
    {
        // Nothing happens unless pos indexes the current pass list; a null response or a null list
        // also skips the whole block.
        if (response != null && response.getPasses() != null && response.getPasses().size() > pos)
        {
            VelneRexRecord record = response.getPasses().get(pos);
            // The selected record and its type reach the details activity through AppUtils, not
            // through the intent.
            AppUtils.setVelneRexRecord(record);
            VelneRexFilter velneRexType = null;
            if (response.getRoomTypes() != null && record != null)
            {
                // The first room type whose code matches wins. With no match or a null record,
                // null is stored as the filter.
                for (int i = 0; i < response.getRoomTypes().size(); i++)
                {
                    if (response.getRoomTypes().get(i).getCode().equalsIgnoreCase(record.getTypeCode()))
                    {
                        velneRexType = response.getRoomTypes().get(i);
                        break;
                    }
                }
            }
            AppUtils.setVelneRexFilter(velneRexType);
            Intent intent = new Intent(requireContext(), VelneRexDetailsActivity.class);
            // Forwards this fragment's own arguments, so the details screen receives the same
            // username, password and URL extras.
            intent.putExtras(arguments);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh()
    {
        // Reloads with a fresh dialog; the existing adapter is reused and its data replaced.
        fetchData();
    }
}
