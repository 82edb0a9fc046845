/*
 * Lets the user edit the profile cached in CustomPreferences and change the head image. setData
 * fills the fields from the cached UserInfoModel. The sex dialog and the birthday picker write
 * into mSex and the mSelect fields, and commit() sends these through RequestApi.updateUserInfo. On
 * success, commit() rewrites the cache and posts EVENTCODE_USER_INFO_UPDATE. A new head image
 * flows from the popup to the camera or photo picker, then through the system crop activity and
 * saveImage. From there commitHeader uploads the file, commitHeaderUrl stores the returned URL on
 * the server, and handlePicUrlData shows it, caches it and posts the same event.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListImageModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.ChoiceSexMethodDialog;
import com.torsarex.app.ui.widgets.BirthdayPickers;
import com.torsarex.app.ui.widgets.roundimage.RoundedImageView;
import com.torsarex.app.utils.CompressImageUtil;
import com.torsarex.app.utils.ImageLoaderHelper;
import com.torsarex.app.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;
import io.github.wangeason.multiphotopicker.utils.PhotoPickerIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户信息
 */
public class PersonnalInformationActivity extends BaseActivity {

    private final static int MAX_EN = 12;

    RoundedImageView headImageView;
    TextView tvSave;
    PopupWindow mHeadPop;
    float mScreenWidth;
    float mScreenHeight;
    public final int CODE_CAMERA = 100;

    TextView tvSex,tvBirthday;
    EditText etName,etEmail,etAddr;

    /**
     * Path of the last compressed head image, or "" when the cropped bitmap could not be saved.
     */
    String headFilePath = "";

    /**
     * Starts as BAOMI and is replaced by the cached gender in setData. The sex dialog changes it,
     * and it is sent only when Save runs commit().
     */
    private int mSex = ChoiceSexMethodDialog.BAOMI;

    /**
     * The camera writes its photo to this fixed name, and the camera result reads the same Uri
     * back through getImageUri; both sides must use this same name.
     */
    private final static String IMAGE_FILE_NAME = "userheader.jpg";

    /**
     * Distinguished in onActivityResult. Both the camera and the gallery results lead on to the
     * crop request, whose result starts the upload.
     */
    private static final int CAMERA_REQUEST_CODE = 200;
    private static final int IMAGE_REQUEST_CODE = 201;
    private static final int RESIZE_REQUEST_CODE = 202;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PersonnalInformationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personalinformation;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("用户信息编辑", true);
        initView();
        setData();
    }

    public void initView() {
        headImageView = $(R.id.headimageview, onClick);
        tvSave = $(R.id.save_information);
        etName = $(R.id.et_name);
        etEmail = $(R.id.et_email);
        etAddr = $(R.id.et_addr);
        tvSex = $(R.id.tv_sex,onClick);
        tvBirthday = $(R.id.tv_birthday,onClick);

        mPickerBirthday = $(R.id.picker_birthday);
        // The picker reports the chosen date here. The three fields then feed both the birthday
        // label and the value commit() sends.
        mPickerBirthday.setOnSelectItemListener(new BirthdayPickers.OnSelectItemListener() {
            @Override
            public void OnSelect(int mSelectYear, int mSelectMonth, int mSelectDay) {
                // Qualified with the activity instance because the listener's parameters have the
                // same names as the fields.
                PersonnalInformationActivity.this.mSelectYear = mSelectYear;
                PersonnalInformationActivity.this.mSelectMonth = mSelectMonth;
                PersonnalInformationActivity.this.mSelectDay = mSelectDay;
                setBirthdayText();
            }
        });

        headImageView.setOnClickListener(onClick);
        tvSave.setOnClickListener(onClick);
    }

    public void setData() {
        // The screen size is read once here and later sizes the head popup: full width and a
        // quarter of the height.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

        UserInfoModel userinfo = CustomPreferences.getUserInfo();
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, userinfo.getImageUrl(), headImageView);

        // The cached birthday is parsed strictly as yyyy-MM-dd. For example, "1990-03-07" gives
        // 1990, 3 and 7; MONTH is zero-based, hence the +1. An unparsable string is only logged
        // and leaves all three fields at 0.
        if(userinfo.getBirthday() != null && !userinfo.getBirthday().equals("") ){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setLenient(false);
                Date date = sdf.parse(userinfo.getBirthday());
                Calendar birthdayCalendar = Calendar.getInstance();
                birthdayCalendar.setTime(date);
                mSelectYear = birthdayCalendar.get(Calendar.YEAR);
                mSelectMonth = birthdayCalendar.get(Calendar.MONTH)+1;
                mSelectDay = birthdayCalendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Called even when no birthday was parsed, in which case the label reads "0-0-0".
        setBirthdayText();

        etName.setText(userinfo.getUserName());
        etEmail.setText(userinfo.getEmail());
        etAddr.setText(userinfo.getAddress());
        // A cached gender outside the three handled values leaves tvSex with its layout text.
        mSex = userinfo.getGender();
        setSexText();
    }

    public void setSexText(){
        switch (mSex){
            case ChoiceSexMethodDialog.WOMEN:
                tvSex.setText("女");
                break;
            case ChoiceSexMethodDialog.MAN:
                tvSex.setText("男");
                break;
            case ChoiceSexMethodDialog.BAOMI:
                tvSex.setText("保密");
                break;
        }
    }

    /**
     * A year of 0 means no birthday is known; commit() uses that test to decide whether to send
     * one.
     */
    BirthdayPickers mPickerBirthday;
    private int mSelectYear,mSelectMonth,mSelectDay;

    public void setBirthdayText(){
        // No zero padding, so 7 March 1990 shows as "1990-3-7"; commit() sends the same format.
        tvBirthday.setText(mSelectYear+"-"+mSelectMonth+"-"+mSelectDay);
    }

    /**
     * One listener serves this screen's views and the three popup items, which are attached each
     * time showPopupWindow builds the popup.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.headimageview:
                    showPopupWindow();
                    break;
                case R.id.tv_sex:
                    // The dialog opens on the current mSex. Only its ok callback changes the
                    // value, and nothing reaches the server until Save is pressed.
                    ChoiceSexMethodDialog choiceSexMethodDialog = new ChoiceSexMethodDialog(PersonnalInformationActivity.this,mSex,new ChoiceSexMethodDialog.OnMyCusListtener() {
                        @Override
                        public void ok(int type) {
                            mSex = type;
                            setSexText();
                        }
                    });
                    choiceSexMethodDialog.show();
                    break;
                case R.id.tv_birthday:
                    // The picker opens on the current selection, which is all zeros when no
                    // birthday is known.
                    mPickerBirthday.show(mSelectYear,mSelectMonth,mSelectDay);
                    break;
                case R.id.save_information:
                    commit();
                    break;

                case R.id.e_pop_camera:
                    // The photo is written to the file from getImageUri, so capture starts only
                    // when external storage is mounted. The popup is dismissed in either case.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(IMAGE_FILE_NAME));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    } else {
                        Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
                    }
                    mHeadPop.dismiss();
                    break;

                case R.id.e_pop_gallery:
                    // Limits the picker to one photo with single choice and shows its own camera
                    // entry; the chosen path comes back under IMAGE_REQUEST_CODE.
                    PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(mContext);
                    photoPickerIntent.setPhotoCount(1);
                    photoPickerIntent.setMultiChoose(false);
                    photoPickerIntent.setShowCamera(true);
                    startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
                    mHeadPop.dismiss();
                    break;
                case R.id.e_pop_cancel:
                    mHeadPop.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // A cancelled capture is ignored. Otherwise the file the camera wrote through
                // EXTRA_OUTPUT is sent to cropping.
                if (resultCode != Activity.RESULT_OK) break;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    resizeImage(getImageUri(IMAGE_FILE_NAME));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case IMAGE_REQUEST_CODE:
                // Only the first selected path is cropped. Null data, a null list or an empty list
                // do nothing.
                if (resultCode == Activity.RESULT_OK) {
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
                    }

                    if (photos != null){
                        if(photos.size()>0){
                            String filePath = photos.get(0);
                            Uri fileUri = Uri.fromFile(new File(filePath));
                            resizeImage(fileUri);
                        }
                    }
                }
                break;
            case RESIZE_REQUEST_CODE:
                // The crop result carries the bitmap itself in its extras. It is saved, compressed
                // and then uploaded; one that cannot be saved is not uploaded.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    headFilePath = saveImage(data);
                    if (headFilePath.equals("")) {
                        mToast.showMessage("上传失败，请重试", 1000);
                    } else {
                        commitHeader(headFilePath);
                    }
                }
                break;
        }
    }

    private void commit() {
        final String username = etName.getText().toString();
        final String addr = etAddr.getText().toString();
        final String email = etEmail.getText().toString();
        // With no birthday stored or picked (year 0), none is sent and the stored one stays empty.
        final String birthday = mSelectYear == 0 ? null : mSelectYear+"-"+mSelectMonth+"-"+mSelectDay;

        // Only the nickname is checked; address and email are sent exactly as typed, even when
        // empty.
        if (ValidateUtil.isEmpty(username)) {
            mToast.showMessage("昵称不能为空", 1000);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.updateUserInfo(username, mSex, addr, email,birthday,new RequestApi.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    mToast.showMessage("修改成功", 1000);
                    // The cache is rewritten with exactly the values sent, so screens reacting to
                    // the event read what the server accepted. On failure the cache is left
                    // untouched.
                    UserInfoModel userInfo = CustomPreferences.getUserInfo();
                    userInfo.setGender(mSex);
                    userInfo.setUserName(username);
                    userInfo.setEmail(email);
                    userInfo.setBirthday(birthday);
                    userInfo.setAddress(addr);
                    CustomPreferences.setUserInfo(userInfo);
                    // Posted only after the cache is written; this is the same event as after
                    // a head image change.
                    EventBus.getDefault().post(new EventCenter<Object>(EventCenter.EVENTCODE_USER_INFO_UPDATE));
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    mDialog.closeDialog();
                    mToast.showMessage(errorMsg, 1000);
                }
                @Override
                public void onTokenFail() {
                    mDialog.showTokenFailDialog();
                }

            });
        }
    }

    /**
     * First step of the head upload. The compressed file is uploaded, and the first URL in the
     * returned list goes to commitHeaderUrl. An empty list ends the chain with the dialog closed
     * and no message shown.
     */
    private void commitHeader(String filePath) {
        mDialog.showLoadingDialog();
        RequestApi.uploadImage(filePath, new RequestApi.ResponseMoldel<ListImageModel>() {
            @Override
            public void onTokenFail() {

            }

            @Override
            public void onSuccess(ListImageModel data) {
                mDialog.closeDialog();
                if(data.getImageList().size()>0){
                    ListImageModel.ImageModel model = data.getImageList().get(0);
                    commitHeaderUrl(model.getImageurl());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage("上传失败，请重试", 1000);
            }
        });
    }


    /**
     * Second step of the head upload: records the uploaded URL as the user's head image. The image
     * is shown and cached only after this call succeeds.
     */
    private void commitHeaderUrl(final String pic) {
        mDialog.showLoadingDialog();
        RequestApi.updateUserHead(pic, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                handlePicUrlData(pic);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg, 1000);
            }

            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }
        });
    }

    /**
     * A null or empty URL is ignored. Otherwise the image view, the cached user info and listening
     * screens are all updated together.
     */
    public void handlePicUrlData(String imgUrl) {
        if(imgUrl != null && !imgUrl.equals("")){
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, imgUrl, headImageView);
            UserInfoModel userinfo = CustomPreferences.getUserInfo();
            userinfo.setImageUrl(imgUrl);
            CustomPreferences.setUserInfo(userinfo);
            EventBus.getDefault().post(new EventCenter<Object>(EventCenter.EVENTCODE_USER_INFO_UPDATE));
        }
    }

    private void showPopupWindow() {
        // yoff is the negated screen height, so -yoff / 4 gives the popup height; for example, a
        // 1920-pixel-high screen gives a 480-pixel popup at full width.
        int yoff = -(int) mScreenHeight;
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_window_update_head, null);
        TextView tvCamera = contentView.findViewById(R.id.e_pop_camera);
        TextView tvGallery = contentView.findViewById(R.id.e_pop_gallery);
        TextView tvCancle = contentView.findViewById(R.id.e_pop_cancel);
        tvCamera.setOnClickListener(onClick);
        tvGallery.setOnClickListener(onClick);
        tvCancle.setOnClickListener(onClick);
        mHeadPop = new PopupWindow(contentView, (int) mScreenWidth, -yoff / 4);
        mHeadPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mHeadPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With a background drawable set and the popup outside-touchable, a tap outside it
        // dismisses the popup.
        mHeadPop.setBackgroundDrawable(new BitmapDrawable());
        mHeadPop.setOutsideTouchable(true);
        mHeadPop.setFocusable(true);
        mHeadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window is faded to half alpha while the popup is open; the dismiss listener restores
        // it to 1.
        backgroundAlpha(0.5f);
        // Shown at the bottom of the page's root layout.
        View anchor = findViewById(R.id.ll_personalinformation);
        mHeadPop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Creates the file directory if it is absent and returns the same Uri for the same name. This
     * keeps the camera's output and the later crop input pointing at one file.
     */
    public static Uri getImageUri(String imgfilename) {
        File file = new File(AppConstants.getFileDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        return Uri.fromFile(new File(AppConstants.getFileDir(), imgfilename));
    }

    /**
     * Asks the system crop activity for a square crop of the given image; the result arrives under
     * RESIZE_REQUEST_CODE.
     */
    public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputYis the width and height of the returned bitmap
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data set, the cropped bitmap comes back in the result extras under "data"
        // rather than as a file, which is where saveImage reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Returns the compressed file's path, or "" when the crop result has no bitmap or it could not
     * be saved.
     */
    private String saveImage(Intent data) {
        // 拿到剪切数据
        Bundle extras = data.getExtras();
        String temporaryPath = "";
        if (extras != null) {
            // 获取到Bitmap图像
            Bitmap photo = extras.getParcelable("data");
            // A null bitmap makes saveLocalPic fail and return "", so nothing is compressed or
            // uploaded.
            temporaryPath = saveLocalPic(photo);
            if (temporaryPath.equals("")) {
                return "";
            }
            // Returns the compressed copy's path; temporary.jpg stays on disk and is overwritten
            // on the next save.
            File destFile = CompressImageUtil.compressImage(new File(temporaryPath));
            return destFile.getAbsolutePath();
        }
        return "";
    }

    private String saveLocalPic(Bitmap photo) {
        // Each save uses this one fixed file, deleting any earlier copy first.
        String fileName = AppConstants.getFileDir() + "/temporary.jpg";
        FileOutputStream fos = null;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            fos = new FileOutputStream(file);
            // 把位图的压缩信息写入到文件中
            if (!photo.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new IOException("temporary.jpg not written");
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "";
        }
        return fileName;
    }


}
