/*
 * Shows a fixed set of help images in a Gallery, followed by one blank slot that acts as an exit.
 * The constructor hooks the gallery's selection listener, which records the selected position and
 * finishes the activity with a slide animation when the blank slot is selected. Each time getView
 * builds a real image, it broadcasts an intent whose is_end extra marks the last image.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.f3.ec609710.android.R;

public class ImageAdapter extends BaseAdapter
{ 
    private Context mContext;
    /**
     * The array order is the gallery order; getCount, the listener and getView all take the blank
     * slot's index from this array's length.
     */
    private int[] mImageIds = { R.drawable.framework_help1, R.drawable.framework_help2, R.drawable.framework_help3 };
    
	private int currentPostion = 0;
	private Activity mActivty;

    public ImageAdapter(Activity c, Gallery g)
    { 
        mContext = c;
        mActivty = c;
        if (g != null)
        {
            g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position is stored before the exit check, so getCurrentPosition reports
                    // the blank slot even while the activity closes.
                    currentPostion = position;
                    if (position == mImageIds.length)
                    {
                        mActivty.finish();
                        mActivty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
    }
    
	public int getCurrentPosition()
	{
		return currentPostion;
	}
    
    @Override
    public int getCount()
    { 
        // The +1 adds the blank slot: with three images, positions 0 to 2 are images and position
        // 3 is blank.
        return mImageIds.length+1;
    }
 
    @Override
    public Object getItem(int position)
    { 
        return position;
    }
 
    @Override
    public long getItemId(int position)
    { 
        return position;
    }
 
    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    { 
        ImageView iview = new ImageView(mContext);
        try
        {
        	// The extra position past the last image is blank; selecting it closes the help screen
        	if(position == mImageIds.length)
        	{
        		return iview;
        	}
        	else
        	{
        		// This is sent whenever a view is built, which is not the same as the image being
        		// selected.
        		Intent intent = new Intent("broadcast_609710_HelpClose");
        		Bundle bundle = new Bundle();
            	// With three images, is_end is 1 only for position 2.
            	if(position == mImageIds.length-1)
            	{   
            		bundle.putInt("is_end", 1);
            	}
            	else 
            	{
            		bundle.putInt("is_end",0);
				}
            	
            	intent.putExtras(bundle);
            	mActivty.sendBroadcast(intent);
	            if (mImageIds != null)
	            {
		            iview.setImageResource(mImageIds[position]);
		            // Sets the scheme type of the ImageView
		            iview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            }
        	}
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return iview;
    }
 
}
