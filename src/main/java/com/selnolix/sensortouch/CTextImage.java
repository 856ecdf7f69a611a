/*
 * A compound view that shows an image above or beside a text label, configured from XML
 * attributes, and turns a touch release into a command or key code sent to the hosting
 * MainActivity's handler. The constructor inflates the layout, reads the attributes, applies them,
 * adds the inflated view and only then installs the touch listener. The attribute `val_id` read in
 * getMyAttrs is the value that ansKeyValue later dispatches. Press and release swap between the
 * two decoded bitmaps.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CTextImage extends LinearLayout{
	
	private static final String 	LOG_TAG = "CTextImage";
	private OnClickListener clicker 		= null;
	private OnTouchListener toucher         = null;
	private Integer  val_id 				= -1;
	private Integer  res_id_0 				= -1;
	private Integer  res_id_1 				= -1;
	private Integer  inner_id 				= -1;
    private Activity parentViewContext 		= null; 
    private Bitmap   clickSeletor_0         = null;
    private Bitmap   clickSeletor_1         = null; 
    private Bitmap   innerImg         		= null;
    private LayoutInflater   mInflater 		= null;  
    private ImageView mImageView 			= null;
    private TextView  mText					= null;
    private String  mStr 					= null;
    private SpannableString msp             = null;
	/**
	 * The context must be an Activity because of the cast here, and ansKeyValue further casts it
	 * to MainActivity, so this view works only inside that activity.
	 */
	public CTextImage(Context context, final AttributeSet attrs) {
		super(context, attrs);
		parentViewContext = (Activity)context;

    	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.textimage,null);
        mImageView =  view.findViewById(R.id.image);
        mText = view.findViewById(R.id.text);
       
        getMyAttrs(context,attrs);
		setMyAttrs();       

        addView(view);
	
        // A press shows the second bitmap; a release restores the first and dispatches `val_id`.
        // Returning true consumes every event, so this view's own onTouchEvent and click handling
        // never run.
        toucher = new OnTouchListener(){
        	@Override
        	public boolean onTouch(View v, MotionEvent event){
        		switch(event.getAction()){
        			case MotionEvent.ACTION_DOWN:
        				mImageView.setImageBitmap(clickSeletor_1);
        		 		CTextImage.this.invalidate();
        		 		break;
        			case MotionEvent.ACTION_UP:
        		 		mImageView.setImageBitmap(clickSeletor_0);
        		 		CTextImage.this.invalidate();
			    		ansKeyValue(val_id);
			    		break;
        		}
        		return true;
        	}
        };
		this.setOnTouchListener(toucher);
	}	

	/**
	 * Integer is compared with int literals by unboxing, so this tests the value, not the
	 * identity. 701 posts the scan command, 702 posts the degree-open command, and 703 only flips
	 * the static mouse flag with no message. Any other value, including the -1 default, is posted
	 * as KEYVALUE; for example, 19 becomes a Bundle holding KEYVALUE=19.
	 */
	private void  ansKeyValue(Integer val_id){
		if(val_id == 701){
		   	Message msg = ((MainActivity) parentViewContext).mHandler.obtainMessage();
			Bundle data = new Bundle();
		   	data.putInt(MainActivity.ACTIONCMD, MainActivity.ACTIONSCAN);
		   	msg.setData(data);
		   	((MainActivity) parentViewContext).mHandler.sendMessage(msg);
		}
		else if(val_id == 702){
		   	Message msg = ((MainActivity) parentViewContext).mHandler.obtainMessage();
			Bundle data = new Bundle();
		   	data.putInt(MainActivity.DEGREE, MainActivity.DEGREEOPEN);
		   	msg.setData(data);
		   	((MainActivity) parentViewContext).mHandler.sendMessage(msg);
		}
		else if(val_id == 703){
            // The flag is static on MainActivity, so the toggle is shared by every CTextImage with
            // id 703.
            if(MainActivity.isMouse){
            	MainActivity.isMouse = false;	
            }else{
            	MainActivity.isMouse = true;
            }
		}
		else{
			   	Message msg = ((MainActivity) parentViewContext).mHandler.obtainMessage();
				Bundle data = new Bundle();
			   	data.putInt(MainActivity.KEYVALUE, val_id);
			   	msg.setData(data);
			   	((MainActivity) parentViewContext).mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The indexes 0 to 4 are positions in the R.styleable.CTextImage array: value id, label,
	 * normal image, pressed image and inner image. A missing integer or resource yields -1. Any
	 * exception is printed and swallowed, so fields not yet assigned keep their defaults.
	 */
	private void getMyAttrs(Context context, final AttributeSet attrs){
		try{
			TypedArray attrArray = context.obtainStyledAttributes(attrs,R.styleable.CTextImage);
			val_id            = attrArray.getInteger(0, -1);
			res_id_0          = attrArray.getResourceId(2, -1);
			res_id_1          = attrArray.getResourceId(3, -1);
			inner_id          = attrArray.getResourceId(4,-1);
			clickSeletor_0    = BitmapFactory.decodeResource(context.getResources(), res_id_0);	 		
			clickSeletor_1    = BitmapFactory.decodeResource(context.getResources(), res_id_1);
			innerImg          = BitmapFactory.decodeResource(context.getResources(), inner_id);
			mStr              = attrArray.getString(1);
			// recycle must come after every read from the TypedArray, because the array cannot be
			// used once it is returned.
			attrArray.recycle();//销毁
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/**
	 * The normal bitmap is shown only when a normal image resource was given. Exceptions are
	 * printed and ignored, leaving the label possibly unset.
	 */
	private void setMyAttrs(){
		try{
			if(res_id_0!=-1){
		         mImageView.setImageBitmap(clickSeletor_0);
			}else{
		         removeView(mImageView);
			}
			mText.setText(mStr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
