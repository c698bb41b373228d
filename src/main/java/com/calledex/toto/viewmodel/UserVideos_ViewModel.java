/*
 * Exposes a remote list of user videos as LiveData. The first call to getVideos creates both
 * holders and starts one asynchronous request, and later calls return the same holder without
 * fetching again. A response with a body updates both holders.
 */
package com.calledex.toto.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.model.UserSingleVideoModel;
import com.calledex.toto.model.UserVideoListModel;
import com.calledex.toto.rtm.AGApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserVideos_ViewModel extends ViewModel {

    private MutableLiveData<UserVideoListModel> videoListModel;


    /**
     * Holds only the list inside the same response; it is created together with videoListModel.
     */
    private MutableLiveData<List<UserSingleVideoModel>> videoList;

    public UserVideos_ViewModel() {
        super();
    }

    public LiveData<UserVideoListModel> getVideos() {
        // Null means no load has started yet, so each ViewModel instance requests at most once.
        if (videoListModel == null) {
            videoListModel = new MutableLiveData<>();
            videoList = new MutableLiveData<>();
            loadVideos();
        }
        return videoListModel;
    }

    private void loadVideos() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AGApplication.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<UserVideoListModel> call_source = api.getVideos();

        // Retrofit on Android delivers these callbacks on the main thread, which setValue
        // requires.
        call_source.enqueue(new Callback<UserVideoListModel>() {
            @Override
            public void onResponse(@NonNull Call<UserVideoListModel> call, @NonNull Response<UserVideoListModel> response) {
                // Error responses carry no body
                if (response.body() != null) {
                    videoListModel.setValue(response.body());
                    // Both holders are set from the same body, so they stay in step.
                    videoList.setValue(response.body().getVideos());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserVideoListModel> call, @NonNull Throwable t) {
                // Failures are ignored
            }
        });
    }

}
