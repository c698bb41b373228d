package com.calledex.toto.model;

/**
 * One element of UserVideoListModel.videos. No field of it is read anywhere yet.
 */
public class UserSingleVideoModel {
}
