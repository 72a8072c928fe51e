/*
 * Loads pass counts on a worker thread and shows them on the category cards, while the chosen
 * card's fragment fills fl_VelneRexContainer. The worker stores the reply in responseXml and posts
 * to handler. The handler parses the reply on the main looper and refills countMap, the map the
 * adapter was built with. Counts reload on each card tap and on each return to the screen. A card
 * tap also replaces the fragment with a fresh one carrying the credentials.
 */
package com.fendanix.Modules.StudentVelneRex;

import app.core.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import app.parser.ResponseParser;
import app.velnerex.CurrentVelneRexFragment;
import app.velnerex.RefreshListener;
import app.velnerex.VelneRexCategoryAdapter;
import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexCountType;
import app.velnerex.VelneRexCounts;
import app.velnerex.VelneRexHistoryFragment;
import app.velnerex.VelneRexPendingFragment;
import app.velnerex.VelneRexResponse;
import app.velnerex.VelneRexWaitingFragment;

import crypto.WebServiceClient;

import java.util.HashMap;

/**
 * Hall pass dashboard, opened from Home and the student menu with username, password and
 * urlstring. It shows the Active, Waiting, Pending Approval and History cards with their counts,
 * hosts the fragment of the chosen card, and starts a new pass.
 */
public class VelneRexMainActivity extends FragmentActivity implements VelneRexCategoryListener {

    Bundle arguments;
    /**
     * responseXml is written by the worker thread and read by handler.
     */
    String username, password, urlString, responseXml;
    WebServiceClient apiClient = new WebServiceClient(this);
    ResponseParser responseParser = new ResponseParser();
    RecyclerView categoryList;
    Fragment currentFragment;
    /**
     * False until the first onResume, which follows onCreate's own load.
     */
    boolean resumedBefore;

    /**
     * Bound to the main looper, so it may touch the adapter whatever thread posts to it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VelneRexResponse result = responseParser.parseVelneRex(responseXml);
            // A reply the parser can't read leaves the counts as they were, with no message.
            if (result == null)
                return;
            // A non-empty error shows the service error and keeps the old counts.
            if (result.getErrorMessage().length() > 0) {
                AppUtils.showServiceError(responseXml, VelneRexMainActivity.this);
                return;
            }
            // Missing counts fall back to a default VelneRexCounts.
            VelneRexCounts counts = result.getCounts() != null ? result.getCounts() : new VelneRexCounts();
            // The handler keeps ApprovalPendingVelneRexCount in historyCount; History shows no number.
            countMap.put(VelneRexCountType.ACTIVE, counts.getTodayCount());
            countMap.put(VelneRexCountType.WAITING, counts.getFutureCount());
            countMap.put(VelneRexCountType.PENDING, counts.getHistoryCount());
            countMap.put(VelneRexCountType.HISTORY, 0);
            // The adapter shares countMap, so this redraws the cards with the new numbers.
            categoryAdapter.notifyDataSetChanged();
        }
    };

    /** The adapter keeps this map, so a reload only refills it and the selected card stays. */
    final HashMap<VelneRexCountType, Integer> countMap = new HashMap<>();
    VelneRexCategoryAdapter categoryAdapter;

    /** Asks only for the counts: every Load flag is false. */
    private void loadCounts() {
        final String request = "<Parms><LoadActive>false</LoadActive><LoadWaiting>false</LoadWaiting><LoadPending>false</LoadPending>"
                + "<LoadHistory>false</LoadHistory><LoadWaitingToday>false</LoadWaitingToday><LoadWaitingFuture>false</LoadWaitingFuture>"
                + "<FilterLastOneYearHistory>false</FilterLastOneYearHistory><SortHistoryDescending>false</SortHistoryDescending>"
                + "<Offsetrow>-1</Offsetrow><TotalRecords>-1</TotalRecords></Parms>";
        // Each call starts its own thread. If calls overlap, the handler reads whichever reply was
        // written last.
        new Thread(new Runnable() {
            public void run() {
                responseXml = apiClient.callServiceWithUrl(username, password, urlString, request, "GetVelneRexBasicData");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void showCategory(int position) {
        Fragment fragment;
        // Positions 1 to 3 map to Waiting, Pending and History; 0 and any other value show the
        // active passes.
        switch (position) {
            case 1:
                fragment = new VelneRexWaitingFragment();
                break;
            case 2:
                fragment = new VelneRexPendingFragment();
                break;
            case 3:
                fragment = new VelneRexHistoryFragment();
                break;
            default:
                fragment = new CurrentVelneRexFragment();
                break;
        }
        Bundle credentials = new Bundle();
        credentials.putString("username", username);
        credentials.putString("password", password);
        credentials.putString("urlstring", urlString);
        // Each fragment reads its credentials from these arguments.
        fragment.setArguments(credentials);
        // Kept so that onResume can ask the shown list to refresh.
        currentFragment = fragment;
        // replace drops the previous card's fragment from the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_VelneRexContainer, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_pass_main);
        setTitle("Hall Pass");

        arguments = getIntent().getExtras();
        username = arguments.getString("username");
        password = arguments.getString("password");
        urlString = arguments.getString("urlstring");

        categoryList = findViewById(R.id.rv_Categories);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryAdapter = new VelneRexCategoryAdapter(countMap, this);
        categoryList.setAdapter(categoryAdapter);

        TextView newPass = findViewById(R.id.tv_NewPass);
        newPass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new pass screen gets the same three credentials.
                Intent intent = new Intent(VelneRexMainActivity.this, VelneRexNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_Close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Counts load in the background while the Active list is shown at once.
        loadCounts();
        showCategory(0);
    }

    /** Coming back from a pass's details or a new pass reloads the counts and the shown list. */
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which comes right after onCreate has already loaded.
        if (resumedBefore) {
            loadCounts();
            // Only a fragment that is attached and implements RefreshListener is refreshed.
            if (currentFragment instanceof RefreshListener && currentFragment.isAdded())
                ((RefreshListener) currentFragment).onRefresh();
        }
        resumedBefore = true;
    }

    @Override
    public void onCategoryClick(int position) {
        // A tap also reloads the counts, so the cards show current numbers whenever the list
        // changes.
        loadCounts();
        showCategory(position);
    }

    /**
     * Taps forwarded by the Waiting and Pending lists. Those lists open details and send decisions
     * themselves; the counts follow on the next card tap or return to this screen.
     */
    @Override
    public void onSelectionChanged(int position, int action) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
