/*
 * Loads the currently active records from a web service and shows them as a grid of countdown
 * cards. onCreate reads the credentials and service URL from the fragment arguments and calls
 * loadHallPasses. That method shows a blocking progress dialog and makes the service call on a
 * plain worker thread, which stores the raw XML in responseXml and then signals uiHandler. The
 * handler runs on the main thread: it parses the XML and either reports a service error or fills
 * the grid through updateAdapter. Card taps come back through onSelectionChanged, which opens the
 * details screen, and onRefresh repeats the whole load.
 */
package app.velnerex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class CurrentVelneRexFragment extends Fragment implements VelneRexCategoryListener, RefreshListener {

    /**
     * Created in onCreate and used only from the worker thread started by loadHallPasses.
     */
    WebServiceClient api;
    ProgressDialog loadingDialog;
    RecyclerView recyclerView;
    VelneRexCardAdapter adapter;
    GridLayoutManager layoutManager;

    VelneRexResponse passData;
    Bundle arguments;
    /**
     * responseXml is written by the worker thread and read by uiHandler after the worker's message
     * arrives, so the message is what orders the write before the read.
     */
    private String username, password, urlString,responseXml, loadingMessage;

    ResponseParser parser= new ResponseParser();


    /**
     * Points at this fragment only between onAttach and onDetach; it is the listener handed to the
     * adapter when the adapter is first created.
     */
    VelneRexCategoryListener listener;

    public CurrentVelneRexFragment(){
        super(R.layout.fragment_hall_pass_current);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener= this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api= new WebServiceClient(requireContext());
        // Uses the stored translation when the preference key exists, and the English default
        // otherwise.
        loadingMessage = requireActivity().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE)
                .getString("iOS_LoadingPleaseWait","Loading... Please Wait");


        arguments = getArguments();
        // Without arguments no load starts and the credentials stay null until onRefresh triggers
        // one.
        if (arguments != null) {
            username= arguments.getString("username");
            password= arguments.getString("password");
            urlString= arguments.getString("urlstring");
            loadHallPasses();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_hall_pass_current,container,false);

        recyclerView = view.findViewById(R.id.rv_Active);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

    }

    @Override
    public void onCategoryClick(int position) {
    }

    @Override
    public void onDetach() {
        listener= null;
        super.onDetach();
    }

    @Override
    public void onSelectionChanged(int position, int categoryType) {
        // Ignores positions outside the current list, which can happen when a tap lands after a
        // reload has swapped in a shorter list.
        if(passData==null || passData.getPasses()==null || passData.getPasses().size()<=position)
            return;

        // The chosen record is passed to the details screen through AppUtils, not through the
        // intent. categoryType is not read, so card, approve and deny taps all open the details
        // screen.
        AppUtils.setVelneRexRecord(passData.getPasses().get(position));

        Intent intent= new Intent(requireContext(), VelneRexDetailsActivity.class);
        // Forwards the same arguments bundle, so the details screen gets the same credentials and
        // URL.
        intent.putExtras(arguments);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        loadHallPasses();
    }

    private void loadHallPasses(){

        // Dismisses any dialog from an earlier load, so that a refresh during a load does not
        // stack dialogs.
        AppUtils.dismissDialogIfShowing(loadingDialog);
        // Indeterminate and not cancelable: the user cannot close it; only uiHandler dismisses it.
        loadingDialog = ProgressDialog.show(requireContext(), loadingMessage, "", true, false);
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks only for active records; every other load flag is false.
                String xmlParameter= "<Parms><LoadActive>true</LoadActive><LoadWaiting>false</LoadWaiting><LoadPending>false</LoadPending><LoadHistory>false</LoadHistory><LoadWaitingToday>false</LoadWaitingToday><LoadWaitingFuture>false</LoadWaitingFuture><FilterLastOneYearHistory>false</FilterLastOneYearHistory><SortHistoryDescending>false</SortHistoryDescending><Offsetrow>-1</Offsetrow><TotalRecords>-1</TotalRecords></Parms>";
                String methodName= "GetVelneRexBasicData";
                responseXml= api.callServiceWithUrl(username,password, urlString,xmlParameter,methodName);
                uiHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Bound to the main looper, so parsing and all view updates run on the UI thread, whichever
     * thread sends the message.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppUtils.dismissDialogIfShowing(loadingDialog);

            passData=parser.parseVelneRex(responseXml);

            if(passData!=null ){
                // A null parse result does nothing more; the dialog is already gone. The isAdded
                // check is needed because requireContext throws once the fragment is detached.
                if(passData.getErrorMessage().length()>0){
                    if(isAdded())
                        AppUtils.showServiceError(responseXml,requireContext());
                }else{
                    updateAdapter();
                }
            }
        }
    };


    private void updateAdapter(){
        // The response can arrive after the fragment has been detached, and requireContext would
        // then throw.
        if(!isAdded())
            return;
        // The first successful load creates the adapter and layout manager. Later loads reuse
        // them, which keeps the grid's configuration in place.
        if(adapter==null){
            // 1001: adapter mode for active passes with a countdown
            adapter= new VelneRexCardAdapter(passData,listener,1001);
            recyclerView.setAdapter(adapter);

            layoutManager= new GridLayoutManager(requireContext(), AppUtils.columnsForWidth(requireContext(),250),GridLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.scrollToPosition(0);
        }else{
            // setData does not notify the view itself, so the full redraw must follow it.
            adapter.setData(passData);
            adapter.notifyDataSetChanged();
        }

    }
}
