/*
 * Stand-in for the multi-photo-picker library (io.github.wangeason.multiphotopicker): picks up to
 * MAX_COUNT images of one folder (the system property photo.dir, else the device's Pictures
 * folder). Tapping an image selects or unselects it; "完成" answers RESULT_OK with the paths in
 * the ArrayList<String> extra SELECTED_PHOTOS. No camera here.
 */
package io.github.wangeason.multiphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoPickerActivity extends Activity {

	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

	private final List<String> photos = new ArrayList<>();
	private final ArrayList<String> selected = new ArrayList<>();
	private int maxCount;
	private Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
		String dir = System.getProperty("photo.dir");
		File[] files = (dir != null ? new File(dir)
				: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
					photos.add(file.getAbsolutePath());
				}
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
				finish();
			}
		});
		root.addView(done);
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(PhotoPickerActivity.this);
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(decode(photos.get(position), 300));
				boolean on = selected.contains(photos.get(position));
				image.setPadding(on ? 12 : 2, on ? 12 : 2, on ? 12 : 2, on ? 12 : 2);
				image.setBackgroundColor(on ? 0xFF4CAF50 : 0x00000000);
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				if (!selected.remove(path)) {
					// At the limit this stub drops the oldest choice to make room for the new one;
					// the library instead refuses the new pick and shows a toast.
					if (selected.size() >= maxCount) {
						selected.remove(0);
					}
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateDone();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();
	}

	private void updateDone() {
		done.setText("完成 (" + selected.size() + "/" + maxCount + ")");
	}

	/** The image at path, scaled down to about maxSide pixels. */
	static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
