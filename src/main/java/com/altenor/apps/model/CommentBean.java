/*
 * Plain data holder for one comment: its text, its author's name and thumbnail, and its like
 * count.
 */
package com.altenor.apps.model;

public final class CommentBean {
    public String commentText;
    public String authorThumbnail;
    public String authorName;
    public int likeCount;
}
