/*
 * Shows the users blocked on this device, read from the local Room block table. onCreate runs a
 * background query whose result becomes blockList; an empty result shows the placeholder,
 * otherwise a BlockListAdapter fills the RecyclerView. unBlockUser takes a row and its index: it
 * first updates the in-memory list and screen, then deletes the row from the table in the
 * background and shows a toast. The ConnectionReceiver is registered only on API 24 and above and
 * only drives snackbars, since the list never touches the network.
 */
package com.calledex.toto.view.user_mine.Settings;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.adapter.BlockListAdapter;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;

import java.util.List;

public class Settings_Mine_Block_List_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {
    private LinearLayout mine_icon;
    private RecyclerView blocked_list_recycler_view;
    private RelativeLayout no_blocklist_layout;
    /**
     * Written by onNetworkChange, but nothing in this screen reads it.
     */
    private boolean isConnected ;
    Context context;
    private ConnectionReceiver broadcastReceiver;private BlockListAdapter blockListAdapter;
    private boolean isSnack = false;
    /**
     * The same list object is handed to the adapter, and unBlockUser removes entries from it by
     * position.
     */
    private List<BlockUser> blockList;
    private View root_layout;
    private LinearLayout no_block_user_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_block_list);
        getSupportActionBar().hide();
        broadcastReceiver = new ConnectionReceiver(this);
        root_layout=findViewById(R.id.block_root_layout);
        initViews();
        context=getApplicationContext();
        // The list is read from the local table, so it loads with or without a network.
        getList();
    }

    private void getList() {
        // The query runs off the main thread; onPostExecute then runs on the main thread, where
        // the views can be changed.
        class GetTasks extends AsyncTask<Void, Void, List<BlockUser>> {
            @Override
            protected List<BlockUser> doInBackground(Void... voids) {
                    List<BlockUser> taskList = DatabaseClient
                            .getInstance(getApplicationContext())
                            .getAppDatabase()
                            .blockUserDAO()
                            .getAll();
                    return taskList;

            }
            @Override
            protected void onPostExecute(List<BlockUser> list) {
                super.onPostExecute(list);
                blockList = list;
                // A blocked table gives an empty list, not null, so the placeholder shows and the
                // adapter is never built.
                if(blockList.isEmpty()){
                    no_block_user_textview.setVisibility(View.VISIBLE);
                    blocked_list_recycler_view.setVisibility(View.GONE);
                }else{
                    no_block_user_textview.setVisibility(View.GONE);
                    blocked_list_recycler_view.setVisibility(View.VISIBLE);
                    setBlockedList(list);
                }
            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
    }

    private void initViews() {
        mine_icon = findViewById(R.id.mine_icon);
        no_blocklist_layout = findViewById(R.id.no_blocklist_layout);
        blocked_list_recycler_view = findViewById(R.id.blocked_list_recycler_view);
        no_block_user_textview = findViewById(R.id.no_block_user_textview);
    }

    /**
     * A new adapter and layout manager are made on each call, so after an unblock the whole list
     * is rebound rather than a single row removed.
     */
    private void setBlockedList(List<BlockUser> list) {
        blockListAdapter = new BlockListAdapter(list,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        blocked_list_recycler_view.setNestedScrollingEnabled(true);
        blocked_list_recycler_view.setLayoutManager(layoutManager);
        blocked_list_recycler_view.setAdapter(blockListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if(isConnected){
            if(isSnack){
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG)
                        .show();
            }
        }else{
            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE)
                    .show();
        }

    }
    protected void registerBroadcast() {
        // Below API 24 the receiver is never registered, so no network snackbars appear there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    protected void unRegisterBroadcast() {
        // The same API check guards unregistering, so a receiver that was never registered is
        // never unregistered.
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();

    }

    /**
     * index must be a valid position in blockList: with three rows, index 1 removes the middle
     * entry and two rows are rebound.
     */
    public void unBlockUser(BlockUser blockUser, int index) {
        // The screen changes before the database delete, so if that delete fails the user stays in
        // the table and reappears on the next load.
        blockList.remove(index);
        if(blockList.size() == 0){
            no_block_user_textview.setVisibility(View.VISIBLE);
            blocked_list_recycler_view.setVisibility(View.GONE);
        }else{
            no_blocklist_layout.setVisibility(View.GONE);
            blocked_list_recycler_view.setVisibility(View.VISIBLE);
            setBlockedList(blockList);
        }

           // The background task only deletes; it returns null and loads nothing, so onPostExecute
           // has no list to use.
           class GetTasks extends AsyncTask<Void, Void, List<BlockUser>> {
            @Override
            protected List<BlockUser> doInBackground(Void... voids) {
               DatabaseClient.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .blockUserDAO()
                        .delete(blockUser);

                return null;
            }

            @Override
            protected void onPostExecute(List<BlockUser> list) {
                super.onPostExecute(list);
                // The success toast shows once the background delete has returned.
                Toast.makeText(context,getResources().getString(R.string.unblock_success),Toast.LENGTH_SHORT).show();



            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
    }
}
