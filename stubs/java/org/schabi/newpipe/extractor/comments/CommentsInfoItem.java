// Stand-in for the NewPipe extractor (not served here): one comment on a video (its text, author,
// author's avatar and likes).
package org.schabi.newpipe.extractor.comments;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

import java.util.List;

public final class CommentsInfoItem extends InfoItem {
    private final String commentText;
    private final List<Image> uploaderAvatars;
    private final int likeCount;

    public CommentsInfoItem(String url, String uploaderName, String commentText, List<Image> uploaderAvatars,
                            int likeCount) {
        super(InfoType.COMMENT, url, uploaderName, uploaderAvatars);
        this.commentText = commentText;
        this.uploaderAvatars = uploaderAvatars;
        this.likeCount = likeCount;
    }

    public String getCommentText() {
        return commentText;
    }

    /** The author's name. */
    public String getUploaderName() {
        return getName();
    }

    public List<Image> getUploaderAvatars() {
        return uploaderAvatars;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
