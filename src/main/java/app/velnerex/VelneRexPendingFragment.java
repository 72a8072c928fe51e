/*
 * Lists passes awaiting a decision in a grid of cards and lets the user approve or deny them.
 * fetchData sends a request with only LoadPending true and signals the main-thread handler with
 * code 1001, which parses the reply and fills or refreshes the card adapter. A card action stores
 * the record and its type in AppUtils, then either opens the details screen or calls
 * submitDecision. submitDecision posts the update on a worker thread and signals code 1002. The
 * 1002 branch shows the raw reply in an alert whose Ok button reloads the list.
 */
package app.velnerex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.VelneRexDetailsActivity;

public class VelneRexPendingFragment extends Fragment implements VelneRexCategoryListener, RefreshListener
{
    WebServiceClient api;
    VelneRexResponse response;
    ResponseParser responseParser = new ResponseParser();
    /**
     * Both requests share this field. Each worker thread overwrites it before sending its message
     * code, so the handler reads the reply stored last.
     */
    private String responseXml;
    private String username;
    private String password;
    private String urlString;
    private String loadingMessage;

    VelneRexCardAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ProgressDialog progressDialog;

    Bundle arguments;
    VelneRexCategoryListener listener;

    public VelneRexPendingFragment()
    {
        super(R.layout.fragment_hall_pass_pending);
    }

    /**
     * The message code says which request finished: 1001 is the list fetch and 1002 the approve or
     * deny update. Any other code only dismisses the dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            // Runs for every code, so the dialog opened by either fetchData or submitDecision
            // closes here.
            AppUtils.dismissDialogIfShowing(progressDialog);
            if (msg.what == 1001)
            {
                response = responseParser.parseVelneRex(responseXml);
                if (response != null)
                {
                    // A non-empty error message means the service failed; the raw XML goes to the
                    // error display and the grid keeps its old data.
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
            else if (msg.what == 1002 && isAdded())
            {
                // The branch condition also checks isAdded, so a decision reply that arrives after
                // detach is dropped without an alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("AdminVUE");
                // The update reply is shown as raw text; it is not parsed.
                builder.setMessage(responseXml);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        // Ok closes the alert and then reloads the pending list from the service.
                        fetchData();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    };

    private void fetchData()
    {
        // Closes any dialog still open from an earlier fetch or decision before the new one opens.
        AppUtils.dismissDialogIfShowing(progressDialog);

        progressDialog = ProgressDialog.show(requireContext(), loadingMessage, "", true, false);
        progressDialog.show();
        new Thread(new Runnable()
        {
            public void run()
            {
                // Only LoadPending is true; the other loads, the one-year filter and descending
                // sort are off, and offset and total are both sent as -1.
                String request = "<Parms>" +
                        "<LoadActive>false</LoadActive>" +
                        "<LoadWaiting>false</LoadWaiting>" +
                        "<LoadPending>true</LoadPending>" +
                        "<LoadHistory>false</LoadHistory>" +
                        "<LoadWaitingToday>false</LoadWaitingToday>" +
                        "<LoadWaitingFuture>false</LoadWaitingFuture>" +
                        "<FilterLastOneYearHistory>false</FilterLastOneYearHistory>" +
                        "<SortHistoryDescending>false</SortHistoryDescending>" +
                        "<Offsetrow>-1</Offsetrow>" +
                        "<TotalRecords>-1</TotalRecords>" +
                        "</Parms>";
                responseXml = api.callServiceWithUrl(username, password, urlString, request, "GetVelneRexBasicData");
                // Code 1001 sends the reply to the handler's parse-and-list branch.
                handler.sendEmptyMessage(1001);
            }
        }).start();
    }

    private void updateAdapter()
    {
        if (isAdded())
        {
            if (adapter == null)
            {
                // This 1002 is an adapter argument, separate from the handler's 1002 message code;
                // the waiting fragment passes 1003 and 1004 for its grids.
                adapter = new VelneRexCardAdapter(response, listener, 1002);
                recyclerView.setAdapter(adapter);

                // AppUtils.columnsForWidth works out the column count from the context and 250,
                // once, when the adapter is first built; later refreshes keep that count.
                layoutManager = new GridLayoutManager(requireContext(), AppUtils.columnsForWidth(requireContext(), 250), RecyclerView.VERTICAL, false);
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

        // Without arguments, no credentials are set and no fetch runs.
        if (arguments != null)
        {
            this.username = arguments.getString("username");
            this.password = arguments.getString("password");
            this.urlString = arguments.getString("urlstring");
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
        View view = inflater.inflate(R.layout.fragment_hall_pass_pending, container, false);
        recyclerView = view.findViewById(R.id.rv_Pending);
        return view;
    }

    @Override
    public void onDetach()
    {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCategoryClick(int position)
    {

    }

    /**
     * The action decides what happens: -1 opens details, 1 approves, 2 denies. Other values only
     * store the current record and filter. Every selection is then forwarded to the host activity,
     * even a pos outside the list. That activity must implement VelneRexCategoryListener or the
     * cast throws ClassCastException.
     */
    @Override
    public void onSelectionChanged(int pos, int action)
    {
        if (response != null && response.getPasses() != null && response.getPasses().size() > pos)
        {
            VelneRexRecord record = response.getPasses().get(pos);
            // The record goes into AppUtils before any action is chosen, because submitDecision
            // reads it back from there rather than from pos.
            AppUtils.setVelneRexRecord(record);
            VelneRexFilter velneRexType = null;
            if (response.getRoomTypes() != null && record != null)
            {
                // The first room type whose code matches the record's type code wins. With no
                // match or a null record, null is stored as the filter.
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
            if (action == -1)
            {
                Intent intent = new Intent(requireContext(), VelneRexDetailsActivity.class);
                // The details screen gets the same credential and URL extras this fragment was
                // created with.
                intent.putExtras(arguments);
                startActivity(intent);
            }
            else if (action == 1)
            {
                submitDecision(true);
            }
            else if (action == 2)
            {
                submitDecision(false);
            }
        }
        ((VelneRexCategoryListener) requireActivity()).onSelectionChanged(pos, action);
    }

    /**
     * Builds the update request from the record that onSelectionChanged last stored in AppUtils
     * and posts it on a worker thread under ApproveVelneRexForStudent. isApprove chooses which
     * decision attribute is written.
     */
    private void submitDecision(boolean isApprove)
    {
        AppUtils.dismissDialogIfShowing(progressDialog);

        progressDialog = ProgressDialog.show(requireContext(), loadingMessage, "", true, false);
        progressDialog.show();
        // Taken from AppUtils, so it is whichever record was stored last, not one passed in.
        VelneRexRecord record = AppUtils.getVelneRexRecord();
        if (record != null)
        {
            String request = "<Parms>";
            // Worked example with isApprove true and ids g, s, u: <Parms><UpdateVelneRexRecord
            // StudentVelneRexGU="g" StudentSsy="s" StudentGU="u"
            // Approved="true"></UpdateVelneRexRecord></Parms>. The trailing space here comes
            // before the decision attribute.
            request += "<UpdateVelneRexRecord StudentVelneRexGU=\"" + record.getVelneRexGu() + "\" StudentSsy=\"" + record.getStudentSsy() + "\" StudentGU=\"" + record.getStudentGu() + "\" ";
            if (isApprove)
            {
                request += "Approved=\"true\"";
            }
            else
            {
                // A denial writes a separate Deny attribute instead of Approved false. With
                // isApprove false the element ends in Deny="true"> and carries no Approved
                // attribute at all.
                request += "Deny=\"true\"";
            }
            // The element is closed empty; all of its data is in attributes.
            request += ">";
            request += "</UpdateVelneRexRecord>";
            request += "</Parms>";

            // Copied into a final local because the anonymous Runnable can only capture
            // effectively final variables, and request is reassigned above.
            String finalRequest = request;
            new Thread(new Runnable()
            {
                public void run()
                {
                    responseXml = api.callServiceWithUrl(username, password, urlString, finalRequest, "ApproveVelneRexForStudent");
                    // Code 1002 sends the handler to the alert branch, whose Ok button reloads the
                    // list.
                    handler.sendEmptyMessage(1002);
                }
            }).start();
        }
    }

    @Override
    public void onRefresh()
    {
        // Refetches only the list; no approve or deny request is sent again.
        fetchData();
    }
}
