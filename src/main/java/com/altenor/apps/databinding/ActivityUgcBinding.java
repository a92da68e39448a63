/*
 * Inflates the UGC screen layout with no parent and exposes its LinearLayout root, the included
 * player wrapped as its own binding, and a set of text labels and divider views. The nested player
 * binding is built inside inflate, so its child lookups happen in the same pass as the rest.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenor.chinesevideo.R;

public final class ActivityUgcBinding {
    /**
     * Public here, while getRoot returns the same object.
     */
    public final LinearLayout rootView;

    /**
     * Built by ExoVideoPlayerBinding.bind from the exo_player view, so it carries that view as its
     * root and the fl_video child.
     */
    public final ExoVideoPlayerBinding exoPlayer;
    public final TextView tvComments;
    public final TextView tvFavlist;
    public final TextView tvHistorylist;
    public final TextView tvList1;
    public final TextView tvList3;
    public final TextView tvShareApp;
    public final TextView tvVideoName;
    public final View viewRecomLine;
    public final View viewRelateLine;
    public final View viewRelateLine0;

    /**
     * Arguments are assigned in order: the second fills exoPlayer, the
     * third tvComments, and so on through viewRelateLine0.
     */
    public ActivityUgcBinding(LinearLayout rootView, ExoVideoPlayerBinding exoPlayer, TextView tvComments, TextView tvFavlist, TextView tvHistorylist, TextView tvList1, TextView tvList3, TextView tvShareApp, TextView tvVideoName, View viewRecomLine, View viewRelateLine, View viewRelateLine0) {
        this.rootView = rootView;
        this.exoPlayer = exoPlayer;
        this.tvComments = tvComments;
        this.tvFavlist = tvFavlist;
        this.tvHistorylist = tvHistorylist;
        this.tvList1 = tvList1;
        this.tvList3 = tvList3;
        this.tvShareApp = tvShareApp;
        this.tvVideoName = tvVideoName;
        this.viewRecomLine = viewRecomLine;
        this.viewRelateLine = viewRelateLine;
        this.viewRelateLine0 = viewRelateLine0;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityUgcBinding inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_ugc, null, false);
        // If exo_player is absent, findViewById yields null and bind throws NullPointerException
        // when it searches that null view, while every other missing id just passes null;
        // exo_player must also be a FrameLayout for bind's cast.
        return new ActivityUgcBinding(root, ExoVideoPlayerBinding.bind(root.findViewById(R.id.exo_player)),
                root.findViewById(R.id.tv_comments), root.findViewById(R.id.tv_favlist),
                root.findViewById(R.id.tv_historylist), root.findViewById(R.id.tv_list1),
                root.findViewById(R.id.tv_list3), root.findViewById(R.id.tv_share_app),
                root.findViewById(R.id.tv_video_name), root.findViewById(R.id.view_recom_line),
                root.findViewById(R.id.view_relate_line), root.findViewById(R.id.view_relate_line0));
    }
}
