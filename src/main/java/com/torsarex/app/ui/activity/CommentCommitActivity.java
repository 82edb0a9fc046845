/*
 * Lets a user rate and review one purchased order item, with an optional anonymous flag and up to
 * four photos. The order model arrives through the launch intent and fills the header views.
 * Photos are picked or edited through the photo picker and pager screens and kept in imgPaths. On
 * submit, each photo is compressed on a background thread, then uploaded one by one through
 * mHandler. Each upload result is gathered under a per-submit key in uploadImgUrl, and the comment
 * request is sent only once every photo has answered.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListImageModel;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.MultiPhotoAdapter;
import com.torsarex.app.ui.widgets.MyRatingBar;
import com.torsarex.app.ui.widgets.sweetAlert.SweetAlertDialog;
import com.torsarex.app.utils.CompressImageUtil;
import com.torsarex.app.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import io.github.wangeason.multiphotopicker.PhotoPagerActivity;
import io.github.wangeason.multiphotopicker.PhotoPickerActivity;
import io.github.wangeason.multiphotopicker.utils.PhotoPickerIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentCommitActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ORDER_INFO = "EXTRA_ORDER_INFO";

    /**
     * Puts the order item into the intent as a serializable extra; getBundleExtras reads it back
     * under the same key, so both must stay in step.
     */
    public static void actionStart(Context context, OrderProductModel orderinfo) {
        Intent i = new Intent(context, CommentCommitActivity.class);
        i.putExtra(EXTRA_ORDER_INFO, orderinfo);
        context.startActivity(i);
    }

    /**
     * Request codes for onActivityResult: ADD_CHOOSE appends new picks to the list, MODIFY_CHOOSE
     * replaces the list with what the pager returns.
     */
    private static final int ADD_CHOOSE = 0x00;
    private static final int MODIFY_CHOOSE = 0x01;
    /**
     * Caps the photo count and also sets the number of grid columns, so all photos plus the add
     * tile fit in one row.
     */
    private static final int MAX_PIC_NUM = 4;


    OrderProductModel mData;
    ImageView mImgOrder;
    TextView mTxtOrderNumber;
    TextView mTxtOrderPrice;
    TextView mTxtOrderValues;
    TextView mTxtOrderName;
    TextView mTxtContent;
    MyRatingBar mRatOrderStar;
    CheckBox checkNiMing;
    RecyclerView rvPhotos;

    private MultiPhotoAdapter gridSelectedAdapter;
    /**
     * Backing list shared with gridSelectedAdapter; it is changed in place, so the adapter sees
     * every change once notified.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * The rating and text are kept here because submit may run later, after the asynchronous
     * uploads finish.
     */
    int mSubmitRating;
    String mSubmitContent;

    Map<Long, Integer> uploadImgState = new HashMap<>(); // 保存多线程上传中信息 ,key为上传thread Id
    // value为图片个数
    Map<Long, List<String>> uploadImgUrl = new HashMap<>(); // 保存多线程图片上传结果 ,key为上传thread
    // Id
    // , value为图片地址
    long uploadImgThreadId = 0;
    /**
     * Progress dialog shown during uploads; handleUpdateFile updates its text and dismisses it.
     */
    SweetAlertDialog uploadDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment_commit;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // mData must be non-null before setData runs, since setData reads its fields without
        // checks.
        mData = (OrderProductModel) extras.getSerializable(EXTRA_ORDER_INFO);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("评论", true);

        mImgOrder = $(R.id.imgOrder);
        mTxtOrderNumber = $(R.id.order_number);
        mTxtOrderValues = $(R.id.order_values);
        mTxtOrderPrice = $(R.id.order_price);
        mTxtOrderName = $(R.id.order_name);
        mTxtContent = $(R.id.content);
        rvPhotos = $(R.id.rv_photos);
        mRatOrderStar = $(R.id.star);
        checkNiMing = $(R.id.checkNiMing);

        $(R.id.tv_commit, this);
        $(R.id.linNiMing, this);

        initView();
        setData();
    }

    // 初始化调用
    public void initView() {
        // Hands the same imgPaths list to the adapter, with MAX_PIC_NUM as its limit.
        gridSelectedAdapter = new MultiPhotoAdapter(CommentCommitActivity.this, imgPaths,
                MAX_PIC_NUM);
        gridSelectedAdapter
                .setOnImgClickListener(new MultiPhotoAdapter.OnImgClickListener() {

                    @Override
                    public void onClick(int position) {
                        // A position inside the list is an existing photo and opens the pager. Any
                        // later position is the add tile and opens the picker instead.
                        if (position < imgPaths.size()) {
                            Intent intent = new Intent(mContext,
                                    PhotoPagerActivity.class);
                            intent.putExtra("current_item", position);
                            intent.putExtra("photos", imgPaths);
                            // The pager gets the full path list and reports the edited list back
                            // under MODIFY_CHOOSE.
                            startActivityForResult(intent, MODIFY_CHOOSE);
                        } else {
                            PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                            // Asks only for the free slots, e.g. with 1 photo chosen the picker
                            // allows up to 4 - 1 = 3 more.
                            intent.setPhotoCount(MAX_PIC_NUM - imgPaths.size());
                            intent.setMultiChoose(false);
                            intent.setShowCamera(true);
                            startActivityForResult(intent, ADD_CHOOSE);
                        }

                    }
                });

        GridLayoutManager layoutManager = new GridLayoutManager(this, MAX_PIC_NUM);
        rvPhotos.setLayoutManager(layoutManager);
        rvPhotos.setAdapter(gridSelectedAdapter);
        rvPhotos.setItemAnimator(new DefaultItemAnimator());

        // 评论 星级
        mRatOrderStar.setClick(true);
        mRatOrderStar.setRatingImage(R.drawable.order_comment_star_yes,
                R.drawable.order_comment_star_no);
    }

    /**
     * Fills the header from mData. Property values are joined with a trailing space, e.g. ["Red",
     * "XL"] becomes "Red XL ".
     */
    public void setData() {
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, mData.getImg(), mImgOrder);
        mTxtOrderNumber.setText("" + mData.getNumber());
        mTxtOrderPrice.setText(mData.getPrice() + getString(R.string.yuan));

        String content = "";
        for (String value : mData.getPropertyValues()) {
            content += value + " ";
        }
        mTxtOrderValues.setText(content);
        mTxtOrderName.setText(mData.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                String content = mTxtContent.getText().toString();
                // Checks run in order: a zero rating stops the submit first, then empty text. Each
                // break leaves the whole switch, so actionSubmit is not reached.
                int rating = mRatOrderStar.getRating();
                if (rating == 0) {
                    new SweetAlertDialog(mContext).setTitleText("给个评分吧").show();
                    break;
                }
                if (content == null || content.equals("")) {
                    new SweetAlertDialog(mContext).setTitleText("写点评价吧").show();
                    break;
                }

                actionSubmit(rating, content);
                break;
            case R.id.linNiMing:
                // The row toggles the checkbox, so a tap anywhere on the row flips the anonymous
                // flag.
                checkNiMing.setChecked(!checkNiMing.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * With no photos it goes straight to submit. Otherwise it shows a progress dialog and starts a
     * compression thread, and the upload results later lead to submit.
     */
    public void actionSubmit(int rating, String content) {
        mSubmitRating = rating;
        mSubmitContent = content;
        if (imgPaths != null && imgPaths.size() > 0) {
            // Dismisses any dialog left from an earlier submit before replacing the reference.
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            uploadDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            uploadDialog.setTitleText(getString(R.string.sweetaLert_dialog_loading));
            uploadDialog.setContentText(String.format(uploadContentStr, "0", "" + imgPaths.size()));
            uploadDialog.show();

            // Clears results from earlier attempts, so a retry after a failed upload starts over
            // and uploads every photo again.
            uploadImgState.clear();
            uploadImgUrl.clear();
            // The current millisecond time is the key for this submit. Callbacks carrying an older
            // key are dropped in handleUpdateFile, so results from an earlier submit cannot mix
            // into this one.
            uploadImgThreadId = Calendar.getInstance().getTimeInMillis();
            // Stores how many results to wait for, e.g. 3 photos store 3 under the new key.
            uploadImgState.put(uploadImgThreadId, imgPaths.size());
            new Thread() {
                @Override
                public void run() {
                    for (String imgPath : imgPaths) {
                        File file = CompressImageUtil.compressImage(new File(imgPath));
                        // Compression runs off the UI thread. Each finished file is handed to
                        // mHandler with the key read at this moment, and its upload starts from
                        // there.
                        mHandler.post(new CompressFinishRunnable(uploadImgThreadId, imgPath, file));
                    }
                }
            }.start();
        } else {
            submit();
        }
    }

    String uploadContentStr = "上传图片中(%1$s/%2$s)";

    /**
     * Carries one compressed file and its submit key to the upload call. Every outcome, including
     * token failure, reports exactly one result, so the expected count is always reached.
     */
    public class CompressFinishRunnable implements Runnable {

        private long threadId;
        private String imgPath;
        private File file;

        public CompressFinishRunnable(long threadId, String imgPath, File file) {
            this.threadId = threadId;
            this.imgPath = imgPath;
            this.file = file;
        }

        @Override
        public void run() {
            RequestApi.uploadImage(file.getAbsolutePath(), new RequestApi.ResponseMoldel<ListImageModel>() {
                @Override
                public void onTokenFail() {
                    // A failed upload is recorded as an empty string. It still counts toward
                    // completion, and submit later treats it as an error.
                    handleUpdateFile(threadId, "");
                }

                @Override
                public void onSuccess(ListImageModel data) {
                    // Only the first URL of the returned image list is used for this one file.
                    handleUpdateFile(threadId, data.getImageList().get(0).getImageurl());
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    handleUpdateFile(threadId, "");
                }
            });
        }
    }

    // 上传图片响应
    public void handleUpdateFile(long threadId, String url) {
        //如果不是点击提交 , 则跳过此操作
        if (uploadImgThreadId != threadId) return;

        //获取已上传图片
        List<String> imgList = uploadImgUrl.get(threadId);
        if (imgList == null) {
            imgList = new ArrayList<String>();
            uploadImgUrl.put(threadId, imgList);
        }

        //add url
        imgList.add(url);

        //是否上传完毕
        int totalNum = uploadImgState.get(threadId);
        int successNum = imgList.size();
        if (successNum == totalNum) {
            uploadDialog.dismiss();
            submit();
        } else {
            uploadDialog.setContentText(String.format(uploadContentStr, "" + successNum, "" + totalNum));
        }
    }

    public void submit() {
        // With no photos the lookup finds nothing, so the request goes out with an empty image
        // list.
        List<String> imgList = uploadImgUrl.get(uploadImgThreadId);
        List<String> subImgList = new ArrayList<String>();
        int errorImgUrlNum = 0;
        if (imgList != null && imgList.size() > 0) {
            for (String url : imgList) {
                if (url == null || url.equals("")) {
                    errorImgUrlNum++;
                } else {
                    subImgList.add(url);
                }
            }
        }

        // Any failed upload stops the comment from being sent. The user must tap submit again,
        // which starts a new round of uploads.
        if (errorImgUrlNum > 0) {
            mToast.showMessage("图片上传失败,请重试", 1000);
        } else {
            mDialog.showLoadingDialog();
            // The anonymous flag is sent as 1 when checked and 0 otherwise.
            int nimingStr =  0;
            if(checkNiMing.isChecked()){
                nimingStr = 1;
            }
            // The comment is filed under the item's shopping cart id, while the success event
            // below carries mData.getId().
            RequestApi.addComment(mData.getShoppingCartId(), mSubmitRating, subImgList, nimingStr, mSubmitContent, new RequestApi.ResponseMoldel<Object>() {

                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    Toast.makeText(mContext, "评价成功", 1000).show();
                    // Broadcasts the success so other screens listening on EventBus can update
                    // that item.
                    EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_COMMENT_SUCCESS, mData.getId()));

                    //回到订单页面
                    OrderActivity.actionStart(mContext);
                    finish();
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    mDialog.closeDialog();
                    mToast.showMessage(errmsg, 1000);
                }

                @Override
                public void onTokenFail() {
                    mDialog.showTokenFailDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pager's list replaces imgPaths entirely, so photos removed there are removed here. A
        // null result empties the list.
        if (resultCode == RESULT_OK && requestCode == MODIFY_CHOOSE) {

            List<String> photos = null;
            if (data != null) {
                photos = data
                        .getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            }
            imgPaths.clear();

            if (photos != null) {
                imgPaths.addAll(photos);
            }
            gridSelectedAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == ADD_CHOOSE) {
            List<String> photos = null;
            if (data != null) {
                photos = data
                        .getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            }

            if (photos != null) {
                imgPaths.addAll(photos);
            }
            gridSelectedAdapter.notifyDataSetChanged();
        }

    }
}
