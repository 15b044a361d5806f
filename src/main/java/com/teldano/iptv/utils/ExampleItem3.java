package com.teldano.iptv.utils;

/**
 * One entry of a "hits" list: the URL it opens, its thumbnail, its name and its "group" count.
 */
public class ExampleItem3 {
    private String mUrl;
    private String mImageUrl;
    private String mCreator;
    private String mLikes;

    public ExampleItem3(String url, String imageUrl, String creator, String likeCount) {
        mUrl = url;
        mImageUrl = imageUrl;
        mCreator = creator;
        mLikes = likeCount;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * "group" is kept as text and parsed on each call, so a value that is not a number throws
     * NumberFormatException here, not at construction.
     */
    public int getLikeCount() {
        return Integer.parseInt(mLikes);
    }
}
