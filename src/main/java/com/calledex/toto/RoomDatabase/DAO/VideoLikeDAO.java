package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.VideoLike;

import java.util.List;

/**
 * Data access for VideoLike entities, selected and deleted by user, video and like type.
 */
public interface VideoLikeDAO {

    void insert(VideoLike videoLike);

    List<VideoLike> getAllLikes();

    List<VideoLike> getListCount(String user_id, String video_id, String like_type);

    void deleteCallList();

    void deleteVideoLike(String user_id , String video_id , String like_type);
}
