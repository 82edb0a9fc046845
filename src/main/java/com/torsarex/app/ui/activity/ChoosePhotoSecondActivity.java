/*
 * Composes a post made of text and up to three pictures. Tapping one of three image slots opens
 * SelectPhotoActivity with the slot number as request code. The returned file is shrunk by
 * zoomBitmap, shown as that slot's thumbnail and uploaded at once by commitHeader, which records
 * the server URL in listUrl at the slot's index. Tapping commit sends the signed-in user's id, the
 * trimmed text and listUrl through RequestApi.upLoadWSQMessage.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.RequestApi.ResponseMoldel;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListImageModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.WSQResponModel;
import com.torsarex.app.ui.widgets.CustomToast;
import com.torsarex.app.utils.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 上传图片
 */
public class ChoosePhotoSecondActivity extends Activity implements View.OnClickListener {
	/**
	 * These request codes double as 1-based slot numbers: commitHeader stores a slot's URL at
	 * index code - 1, so code 2 lands at index 1.
	 */
	public static final int TO_SELECT_PHOTO_01 = 1;
	public static final int TO_SELECT_PHOTO_02 = 2;
	public static final int TO_SELECT_PHOTO_03 = 3;
	private LinearLayout layoutCommit;
	private ImageView roundedImageView01;
	private ImageView roundedImageView02;
	private ImageView roundedImageView03;
	private EditText editContext;
	/**
	 * Server URLs of uploaded images, one per slot ("" for an empty slot). Picking a slot again
	 * replaces its URL.
	 */
	private ArrayList<String> listUrl;
	
	public CustomToast mToast;
	public DialogUtil mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosephoto);
		init();
		clickListener();
	}

	private void init() {
		// Pre-filled with three empty strings so set(slot - 1, ...) works for every slot in any
		// order; ArrayList.set throws for an index the list does not yet have.
		listUrl = new ArrayList<>(Arrays.asList("", "", ""));
		mToast = new CustomToast(this);
		mDialog = new DialogUtil(this);
		editContext = findViewById(R.id.edit_chose_photo);
		layoutCommit = findViewById(R.id.layout_chose_photo_commit);
		roundedImageView01 = findViewById(R.id.img01_chose_photo);
		roundedImageView02 = findViewById(R.id.img02_chose_photo);
		roundedImageView03 = findViewById(R.id.img03_chose_photo);
	}

	private void clickListener() {
		roundedImageView01.setOnClickListener(this);
		roundedImageView02.setOnClickListener(this);
		roundedImageView03.setOnClickListener(this);
		layoutCommit.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_chose_photo_commit:
			UserInfoModel userinfo = CustomPreferences.getUserInfo();
			String strCon = editContext.getText().toString().trim();
			// Nothing is sent when the trimmed text is empty, even if pictures were uploaded;
			// slots never filled go out as "".
			if (!TextUtils.isEmpty(strCon)) {
				RequestApi.upLoadWSQMessage(userinfo.getId(), strCon, listUrl, new ResponseMoldel<WSQResponModel>() {
					@Override
					public void onTokenFail() {
					}
					
					@Override
					public void onSuccess(WSQResponModel data) {
						// Result codes 200 and 1006 each get a toast and any other code gets none,
						// but the screen closes in every case.
						if(data.getResCode() == 200) mToast.showMessage("上传成功", 1000);
						if(data.getResCode() == 1006) mToast.showMessage("系统错误", 1000);
						finish();
					}
					
					@Override
					public void onFailure(int code, String errorMsg) {
						mDialog.closeDialog();
						mToast.showMessage("上传失败，请重试", 1000);
					}
				});
			}
			break;
		case R.id.img01_chose_photo: {
			Intent intent = new Intent(ChoosePhotoSecondActivity.this, SelectPhotoActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO_01);
			break;
		}
		case R.id.img02_chose_photo: {
			Intent intent = new Intent(ChoosePhotoSecondActivity.this, SelectPhotoActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO_02);
			break;
		}
		case R.id.img03_chose_photo: {
			Intent intent = new Intent(ChoosePhotoSecondActivity.this, SelectPhotoActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO_03);
			break;
		}
		default:
			break;
		}
	}

	private void commitHeader(String filePath, final int slot) {
		// The slot's earlier image is replaced, so its URL goes even if this upload fails.
		listUrl.set(slot - 1, "");
		mDialog.showLoadingDialog();
		RequestApi.uploadImage(filePath, new ResponseMoldel<ListImageModel>() {
			@Override
			public void onTokenFail() {
			}
			
			@Override
			public void onSuccess(ListImageModel data) {
				mDialog.closeDialog();
				// Only the first entry of the returned image list is used; an empty list leaves
				// the slot's URL blank.
				if(data.getImageList().size() > 0) {
					ListImageModel.ImageModel model = data.getImageList().get(0);
					listUrl.set(slot - 1, model.getImageurl());
					mToast.showMessage("图片上传成功", 1000);
				}
			}
			
			@Override
			public void onFailure(int code, String errorMsg) {
				mDialog.closeDialog();
				mToast.showMessage("上传失败，请重试", 1000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch reads the "photo_path" extra and runs only with RESULT_OK, so a cancelled
		// pick leaves the slot's thumbnail and URL as they were.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO_01) {
			String picPath01 = data.getStringExtra("photo_path");
			// zoomBitmap runs before the upload and may rewrite the file as a smaller JPEG, so the
			// upload sends the compressed file. For a file under 3600 bytes it returns null and
			// the thumbnail is cleared.
			Bitmap zoomBitmap = zoomBitmap(picPath01, 60, 60);
			roundedImageView01.setImageBitmap(zoomBitmap);
			commitHeader(picPath01, requestCode);
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO_02) {
			String picPath02 = data.getStringExtra("photo_path");
			Bitmap zoomBitmap = zoomBitmap(picPath02, 60, 60);
			roundedImageView02.setImageBitmap(zoomBitmap);
			commitHeader(picPath02, requestCode);
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO_03) {
			String picPath03 = data.getStringExtra("photo_path");
			Bitmap zoomBitmap = zoomBitmap(picPath03, 60, 60);
			roundedImageView03.setImageBitmap(zoomBitmap);
			commitHeader(picPath03, requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The toast helper is told of resume, pause and destroy so it follows this activity's
		// lifecycle.
		mToast.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mToast.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mToast.cancel();
	}

    /**
     * Downsamples the image and rewrites the file as a JPEG; returns null if the file is smaller than newWidth * newHeight bytes.
     */
    private Bitmap zoomBitmap(String filePath, int newWidth, int newHeight){
    	File outputFile = new File(filePath);  
    	long fileSize = outputFile.length();  
    	// The threshold is a byte count compared with the file length: 60 by 60 gives 3600 bytes.
    	final long fileMaxSize = newWidth * newHeight;
    	Bitmap bitmap = null;
    	if (fileSize >= fileMaxSize) {
    		BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the image's dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // The square root is taken because area shrinks in both dimensions. A 360000-byte file
            // gives sqrt(100) = 10, and adding 0.5 before truncating gives inSampleSize 10. A
            // ratio of 2.25 gives scale 1.5 and inSampleSize 2.
            double scale = Math.sqrt((float) fileSize/fileMaxSize);
            options.outHeight = (int) (height / scale);
            options.outWidth = (int) (width / scale);
            options.inSampleSize = (int) (scale + 0.5);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            try {
            	 // The source path is overwritten in place at JPEG quality 50, so any later read
            	 // of the same path sees the compressed image.
            	 FileOutputStream fos = new FileOutputStream( outputFile ); 
    	         bitmap.compress(Bitmap.CompressFormat.JPEG, 50 , fos); 
    	         fos.close(); 
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    }
    	}
        return bitmap;
    }
}
