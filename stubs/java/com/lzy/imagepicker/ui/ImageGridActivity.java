// Replacement for the image picker library's grid screen (not served): lists the picture files under the external Pictures folder, newest first, and returns the picked ones (result code 1004, extra "extra_result_items").
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private final ImagePicker imagePicker = ImagePicker.getInstance();

	private final List<File> files = new ArrayList<File>();

	private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();

	private GridAdapter adapter;

	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepicker_grid);
		// The library's grid reads pictures through the MediaStore, grouped by folder. This stub
		// walks only the public Pictures folder and its subfolders.
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		GridView grid = (GridView) findViewById(R.id.imagepicker_grid);
		grid.setEmptyView(findViewById(R.id.imagepicker_empty));
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		doneButton = (Button) findViewById(R.id.imagepicker_done);
		doneButton.setOnClickListener(this);
		doneButton.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
		updateDoneButton();
	}

	private void collect(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child);
			} else if (isPicture(child.getName())) {
				files.add(child);
			}
		}
	}

	private static boolean isPicture(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
	}

	private int indexOfSelected(File file) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).path.equals(file.getAbsolutePath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here a tap on a tile selects or unselects it. In multi mode the library's grid opens a
		// preview on a tap and selects through the check box.
		File file = files.get(position);
		ImageItem item = new ImageItem();
		item.name = file.getName();
		item.path = file.getAbsolutePath();
		if (!imagePicker.isMultiMode()) {
			selected.add(item);
			returnSelected();
			return;
		}
		int index = indexOfSelected(file);
		if (index >= 0) {
			selected.remove(index);
		} else if (selected.size() >= imagePicker.getSelectLimit()) {
			Toast.makeText(this, getString(R.string.imagepicker_limit, imagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	@Override
	public void onClick(View v) {
		returnSelected();
	}

	private void updateDoneButton() {
		doneButton.setText(getString(R.string.imagepicker_done, selected.size(), imagePicker.getSelectLimit()));
		doneButton.setEnabled(!selected.isEmpty());
	}

	private void returnSelected() {
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public File getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.imagepicker_item, parent, false);
			File file = files.get(position);
			ImageView thumb = (ImageView) view.findViewById(R.id.imagepicker_thumb);
			int size = Math.max(1, parent.getWidth() / 3);
			imagePicker.getImageLoader().displayImage(ImageGridActivity.this, file.getAbsolutePath(), thumb, size, size);
			CheckBox check = (CheckBox) view.findViewById(R.id.imagepicker_check);
			check.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
			check.setChecked(indexOfSelected(file) >= 0);
			return view;
		}
	}
}
