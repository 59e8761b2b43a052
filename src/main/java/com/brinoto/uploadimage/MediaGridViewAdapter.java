/*
 * Backs an image grid from a list of local file paths or URLs, with one extra trailing cell after
 * the images. getView shows each entry either through ImageLoader or by decoding the file here,
 * depending on loaddingNet. The delete icon removes the entry from the list and refreshes the
 * grid. It then reports the new size to OnImageCountChangeListener. The adapter edits the list it
 * was given in place, so the caller's list changes too.
 */
package com.brinoto.uploadimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class MediaGridViewAdapter extends ArrayAdapter<String> {
	private List<String> mediaFilePathList;
	LayoutInflater viewInflater;
	private Context mContext;
	private File mediaFile;
	private int mWidth;
	/**
	 * True means entries are URLs handed to ImageLoader; false means they are file paths decoded
	 * with BitmapFactory.
	 */
	private boolean loaddingNet = false;
	private OnImageCountChangeListener onImageCountChangeListener;
	/**
	 * Cap on images; a list longer than this makes the grid empty.
	 */
	private int totalCount;
	/**
	 * When true, delete icons stay hidden and the trailing cell shows no image.
	 */
	private boolean modifer = false;

	public boolean isLoaddingNet() {
		return loaddingNet;
	}

	public void setLoaddingNet(boolean loaddingNet) {
		this.loaddingNet = loaddingNet;
	}

	public MediaGridViewAdapter(Context context,  int totalCount, int textViewResourceId, List<String> mediaFile,
			boolean loaddingNet, boolean modifer) {
		super(context, textViewResourceId, mediaFile);
		this.mediaFilePathList = mediaFile;
		mContext = context;
		this.totalCount=totalCount;
		this.modifer = modifer;
		viewInflater = LayoutInflater.from(mContext);
		this.loaddingNet = loaddingNet;
	}
	public void setOnImageCountChangeListener(OnImageCountChangeListener onImageCountChangeListener){
		this.onImageCountChangeListener = onImageCountChangeListener;
	}

	@Override
	public int getCount() {
		int size;
		// Example: totalCount 9 with 10 entries gives 0 cells and a toast; 9 entries give 10
		// cells, the last being the trailing one.
		if (mediaFilePathList.size()>totalCount) {
			size = 0;
			Toast.makeText(mContext, "亲，最多显示"+totalCount+"张图片哦", Toast.LENGTH_SHORT).show();
		}
		else {
			// one extra cell for the "add image" button
			size = mediaFilePathList.size() + 1;
		}
		return size;
	}

	@Override
	public String getItem(int position) {
		// Valid only below the list size; the trailing cell has no entry behind it.
		return mediaFilePathList.get(position);

	}

	/**
	 * Entries already present are skipped by equals, including repeats within the input. No
	 * notifyDataSetChanged is called, so the caller must refresh.
	 */
	public void addAll(List<String> mediaFile) {
		if (mediaFile != null) {
			int count = mediaFile.size();
			for (int i = 0; i < count; i++) {
				if (!mediaFilePathList.contains(mediaFile.get(i)))
					mediaFilePathList.add(mediaFile.get(i));
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public int count = 0;
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Current screen width
			mWidth =
			mContext.getResources().getDisplayMetrics().widthPixels;

			convertView = viewInflater.inflate(R.layout.view_grid_item, parent, false);
			holder = new ViewHolder();
			// the image view for the image
			holder.imageView =
			(ImageView) convertView.findViewById(R.id.imageViewFromGridItemRowView);
			holder.delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled view keeps the state of the cell it
		// last showed.
		holder.delete_image.setVisibility(View.INVISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);
		// A full list hides the trailing cell, e.g. totalCount 9, 9 entries, position 9. The next
		// branch still sets a resource, but the image view stays GONE.
		if (position==mediaFilePathList.size()&&mediaFilePathList.size()==totalCount) {
			holder.imageView.setVisibility(View.GONE);
			holder.delete_image.setVisibility(View.GONE);
			
		} 
		if (position == getCount() -1) {
			if (modifer) {
				holder.imageView.setImageResource(0);
				holder.delete_image.setVisibility(View.INVISIBLE);
			} else {
				holder.imageView.setImageResource(R.drawable.add_food_image);
				holder.delete_image.setVisibility(View.INVISIBLE);

			}
		} else {
			// Stored in a field, so it always holds the file of the most recent bind.
			mediaFile = new File(mediaFilePathList.get(position));
			if (loaddingNet) {
				ImageLoader.getInstance().displayImage(mediaFilePathList.get(position), holder.imageView,
						ImageLoadOptions.getOptions());
			} else if (mediaFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				// A sample size of 2 decodes half width and height, a quarter of the pixels; the
				// retry with 10 keeps a tenth per side.
				options.inSampleSize = 2;
				try {
					Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),options);
					holder.imageView.setImageBitmap(myBitmap);
				} catch (OutOfMemoryError e) {
					// retry with a much smaller sample
					try {
						options.inSampleSize = 10;
						Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),options);
						holder.imageView.setImageBitmap(myBitmap);
					} catch (OutOfMemoryError e2) {
					}
				}
			}
			if (modifer) {
				holder.delete_image.setVisibility(View.INVISIBLE);
			}else {
				holder.delete_image.setVisibility(View.VISIBLE);
			}
			// The click handler keeps this bind's position. After removal, later entries shift
			// down, and notifyDataSetChanged rebinds every cell with current positions.
			holder.delete_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mediaFilePathList.size()==1) {
						mediaFilePathList.remove(0);
						notifyDataSetChanged();
						if(null!=onImageCountChangeListener)
							onImageCountChangeListener.getImageCount(0);
					}else {
						mediaFilePathList.remove(position);
						notifyDataSetChanged();
						if(null!=onImageCountChangeListener)
							onImageCountChangeListener.getImageCount(mediaFilePathList.size());
					}
					
				}
			});
			 count = mediaFilePathList.size();
		}

		return convertView;
	}

	/**
	 * Child views cached as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
		ImageView delete_image;
	}
	/**
	 * Receives the list size after each delete click, 0 once the last image is removed.
	 */
	public interface OnImageCountChangeListener{
		void getImageCount(int count);
	}
}
