/*
 * Stand-in for the multi-photo-picker library (io.github.wangeason.multiphotopicker): shows the
 * images of the extra "photos" (ArrayList<String>) one page each, starting at "current_item".
 * With "show_delete" a button removes the shown image. Leaving answers RESULT_OK with the images
 * left in the ArrayList<String> extra SELECTED_PHOTOS.
 */
package io.github.wangeason.multiphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PhotoPagerActivity extends Activity {

	private ArrayList<String> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = getIntent().getStringArrayListExtra("photos");
		if (photos == null) {
			photos = new ArrayList<>();
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		final PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoPagerActivity.this);
				image.setImageBitmap(PhotoPickerActivity.decode(photos.get(position), 1280));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		if (getIntent().getBooleanExtra("show_delete", false)) {
			Button delete = new Button(this);
			delete.setText("删除");
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!photos.isEmpty()) {
						photos.remove(pager.getCurrentItem());
						adapter.notifyDataSetChanged();
					}
					if (photos.isEmpty()) {
						onBackPressed();
					}
				}
			});
			root.addView(delete);
		}
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photos));
		super.onBackPressed();
	}
}
