/*
 * Shows product reviews through BaseGridAdapter. Each cell gets the reviewer name, a shortened
 * creation time, the review text, a star rating and a row of thumbnails. Thumbnails are built in
 * code on every bind. A tap on one reports the review and the image's index to an
 * OnProdListClickListener.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.CommentsModel;
import com.torsarex.app.ui.widgets.MyRatingBar;
import com.torsarex.app.utils.ImageLoaderHelper;

public class ProcCommAdapter extends BaseGridAdapter<CommentsModel> {
    /**
     * The position argument is the tapped image's index within the review's image list, not the
     * row position.
     */
    public interface OnProdListClickListener {
        void onClickListener(CommentsModel model, int position);
    }

    OnProdListClickListener listener;
    int index;

    public void setListener(OnProdListClickListener listener) {
        this.listener = listener;
    }

    public ProcCommAdapter(Context mContext) {
        super(mContext, 1);
    }

    @Override
    public int getItemViewLayoutID() {
        return R.layout.item_proc_comments;
    }


    @Override
    public void onBindView(View view, int width, int position) {
        final CommentsModel model = getList().get(position);
        TextView textName = view.findViewById(R.id.textCommName);
        TextView textCreatedOn = view.findViewById(R.id.textCommCreatedOn);
        TextView textContent = view.findViewById(R.id.textCommContent);
        MyRatingBar myratTotalityScore = view.findViewById(R.id.myratTotalityScore);
        textName.setText(model.getName());
        // Keeps the first 19 characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        textCreatedOn.setText(model.getCreatedOn().substring(0, 19));
        textContent.setText(model.getContent());
        // The filled and empty star drawables are set on every bind before the rating is applied.
        myratTotalityScore.setRatingImage(R.drawable.order_comment_star_yes, R.drawable.order_comment_star_no);
        myratTotalityScore.setRating(model.getTotalityScore());
        // Old thumbnails are removed first because rows are recycled; then the comment's images
        // are added.
        final LinearLayout linImage = view.findViewById(R.id.linCommImage);
        if (linImage.getChildCount() > 0)
            linImage.removeAllViews();
        if (model.getImageArray().size() > 0) {
            for (int i = 0; i < model.getImageArray().size(); i++) {
                // Copied into a final local so each thumbnail's listener keeps its own index; the
                // third thumbnail reports 2.
                final int imageIndex = i;
                ImageView imgIcon = new ImageView(mContext);
                // Each thumbnail is 150 × 150 pixels, since LinearLayout.LayoutParams takes sizes
                // in pixels.
                imgIcon.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                linImage.addView(imgIcon);
                ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, model.getImageArray().get(i), imgIcon);
                imgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickListener(model, imageIndex);
                        }
                    }
                });
            }
        }
    }
}
