package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.VideoLike;

import java.util.List;

/**
 * Data access for VideoLike entities, selected and deleted by user, host and video url.
 */
public interface VideoLikeDAO {

    void insert(VideoLike videoLike);

    List<VideoLike> getAllLikes();

    List<VideoLike> getListCount(String user_id, String host_id, String video_url);

    void deleteCallList();

    void deleteVideoLike(String user_id , String host_id , String video_url);
}
