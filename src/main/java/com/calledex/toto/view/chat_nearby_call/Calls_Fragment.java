/*
 * Shows the signed-in user's call history. A Firebase Realtime Database listener on
 * callList/<userId> in the secondary app instance delivers the rows, and a background Room query
 * loads the user's blocked ids. A main-thread step then drops rows whose host id is blocked, sorts
 * the rest and binds them to a RecyclerView, or shows a placeholder when the node has no children.
 * The listener is added in onCreateView and removed in onDestroyView. Separately, a
 * ConnectionReceiver registered in onResume and unregistered in onPause reports connectivity, and
 * a no-internet dialog is shown while offline and dismissed once online again.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.adapter.UserCallListAdapter;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Calls_Fragment extends Fragment implements ConnectionReceiver.ReceiverListener {
    private View view;
    private ConnectionReceiver broadcastReceiver;
    /** This fragment's own dialog, bound to the context of the activity hosting it. */
    Dialog builder;
    /**
     * Static, so it holds the state from the most recent connectivity report to any instance of
     * this fragment.
     */
    public static boolean isConnected;
    private View root_layout;
    /**
     * Set once the offline dialog has been shown and never set back to false here, so every later
     * online report calls dismiss.
     */
    private boolean isSnack = false;
    private SharedPreferences sharedPreferences;
    private RecyclerView user_call_list;
    private UserCallListAdapter user_call_list_Adapter;
    private Context context;
    private boolean is_vip;
    private LinearLayout calls_history_textview;
    private String userId;
    private DatabaseReference databaseReference;
    private DatabaseReference callReference;
    private ValueEventListener callListener;
    private FirebaseDatabase  firebaseDatabase;
    private String diamonds;
    private int diamonds_amt;
    private List<CallList> callList;
    private List<String> blockList;
    /**
     * True when the last pass found a non-empty block list; it picks whether the filtered or the
     * unfiltered list is shown.
     */
    private boolean block_user = false;
    /**
     * Rows left after blocked hosts are removed; filled only when the block list is non-empty.
     */
    private List<CallList> updated_callList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_calls,container,false);
        broadcastReceiver=new ConnectionReceiver(this);
        root_layout=view.findViewById(R.id.calls_root_layout);
        context=getContext();
        initViews(view);
        // The dialog is created once per instance and reused for every offline report, so
        // onNetworkChange dismisses the same window it showed.
        if(builder==null) {
            builder=new Dialog(context);
        }
        sharedPreferences =context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        is_vip=sharedPreferences.getBoolean("is_vip",false);
        userId=sharedPreferences.getString("userId","");
        diamonds=sharedPreferences.getString("diamonds","0");
        // The stored value is a string; the default "0" yields 0, and a stored value that is not
        // an integer makes parseInt throw NumberFormatException.
        diamonds_amt=Integer.parseInt(diamonds);

        // The database comes from the secondary Firebase app held by AGApplication, not the
        // default app.
        firebaseDatabase= FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        // Needs userId and firebaseDatabase set above, since the watched path is built from them,
        // and initViews already run, since the callback touches the views.
        getCallList();

        return view;
    }

    private void getCallList() {
        // The listener fires once with the current data and again on every change under
        // callList/userId until onDestroyView removes it. Each firing rebuilds both lists from
        // scratch.
        callReference = firebaseDatabase.getReference().child("callList").child(userId);
        // The returned listener is kept so onDestroyView can detach it from the same reference.
        callListener = callReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Room refuses queries on the main thread by default, so the block list is read in
                // doInBackground and the views are changed only in onPostExecute, which runs back
                // on the main thread.
                class GetTasks extends AsyncTask<Void, Void, List<String>> {

                    @Override
                    protected List<String> doInBackground(Void... voids) {

                        List<String> blockList = DatabaseClient.getInstance(context).getAppDatabase()
                                .blockUserDAO()
                                .getAllIds(userId);
                        return blockList;

                    }

                    @Override
                    protected void onPostExecute(List<String> ids) {
                        super.onPostExecute(ids);
                        // Each pass fills lists of its own, so two changes that come before
                        // either pass ends do not add their rows to the same list.
                        callList= new ArrayList<>();
                        updated_callList= new ArrayList<>();
                        updated_callList.clear();
                        blockList=ids;
                        // Example: rows for hosts A, B and C with a block list of [B] fill
                        // updated_callList with A and C; with an empty block list all three go to
                        // callList. Either list is sorted by CallList's own ordering before
                        // display.
                        if(snapshot.getChildrenCount()!=0) {
                            for (DataSnapshot snapshot1 : snapshot.getChildren()){
                                CallList Host = snapshot1.getValue(CallList.class);
                                if(blockList.size()!=0) {
                                    // The block list is fixed for the whole pass, so every row
                                    // sets the same flag value and the branch after the loop
                                    // matches the list that was filled.
                                    block_user = true;
                                    if (!blockList.contains(Host.getHost_id())) {
                                        updated_callList.add(Host);
                                    }
                                }
                                else {
                                    block_user = false;
                                    callList.add(Host);
                                }
                            }
                            if(block_user){
                                Collections.sort(updated_callList);
                                setProfileList(updated_callList);
                            }
                            else{
                                Collections.sort(callList);
                                setProfileList(callList);
                            }
                        }
                        else {
                            // An empty node skips setProfileList, so any earlier adapter stays
                            // attached but hidden behind the placeholder.
                            user_call_list.setVisibility(View.GONE);
                            calls_history_textview.setVisibility(View.VISIBLE);
                        }
                    }
                }
                GetTasks gt = new GetTasks();
                gt.execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Builds a fresh adapter and layout manager on every call, so the whole list is replaced
     * rather than updated in place.
     */
    private void setProfileList(List<CallList> hostDetailsList){
        user_call_list.setVisibility(View.VISIBLE);
        calls_history_textview.setVisibility(View.GONE);
        user_call_list_Adapter = new UserCallListAdapter(hostDetailsList, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false );
        user_call_list.setLayoutManager(linearLayoutManager);
        user_call_list.setAdapter(user_call_list_Adapter);
    }

    private void initViews(View view) {
        user_call_list=view.findViewById(R.id.user_call_list);
        calls_history_textview=view.findViewById(R.id.calls_history_textview);
    }

    @Override
    public void onNetworkChange(boolean isChecked) {

        isConnected=isChecked;
        if (isChecked) { // dismiss the dialog if network is available
            if (isSnack) {
                builder.dismiss();
            }
        } else // show the dialog if network is unavailable
        {
            isSnack = true;
            showInternetDialog();
        }
    }

    /**
     * The dialog cannot be cancelled by the user; it closes only when onNetworkChange reports a
     * connection.
     */
    private void showInternetDialog() {
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.no_internet_dialog);

        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
    }

    protected void registerBroadcast(){
        // Apps targeting Android 7.0 and later do not receive CONNECTIVITY_ACTION through manifest
        // receivers, so it is registered at runtime; below that level nothing is registered.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        getActivity().registerReceiver(broadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unRegisterBroadcast(){
        // Uses the same version check as registerBroadcast so the two stay paired; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the database listener so later changes do not try to rebuild views that no
        // longer exist.
        callReference.removeEventListener(callListener);
        // Takes the rows off the list, which removes their listeners.
        user_call_list.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerBroadcast in onResume, so connectivity reports arrive only while the
        // fragment is resumed.
        unRegisterBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
    }

}
