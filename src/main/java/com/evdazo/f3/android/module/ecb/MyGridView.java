/*
 * A GridView that lays out all of its rows instead of being limited by its parent's height, and
 * clears the image in each cell as it is recycled so the bitmap is not held while the cell is
 * unused. Every constructor installs that recycler listener.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

public class MyGridView extends GridView {


	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener();
	}

	public MyGridView(Context context) {
		super(context);
		setRecyclerListener();
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRecyclerListener();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. With AT_MOST the grid reports the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private void setRecyclerListener(){
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				try{
					LogManager.d("onMovedToScrapHeap");
					// Cells without this id return null and are skipped. Any exception is logged
					// so that recycling never throws.
					ImageView mImageView = (ImageView) view.findViewById(R.id.content_title_img);
					if(mImageView!=null){
						mImageView.setImageBitmap(null);
					}
				}catch(Exception e){
					LogManager.logEx(e);
				}
			}
		});
	}
}
