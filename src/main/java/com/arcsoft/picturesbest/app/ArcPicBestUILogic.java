package com.arcsoft.picturesbest.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.picturesbest.jni.PicBest_PersonGroupInfo;
import com.arcsoft.picturesbest.utils.ArcLog;
import com.arcsoft.picturesbest.utils.ArcUtils;
import com.arcsoft.picturesbest.utils.MSize;
import com.arcsoft.picturesbest.utils.TimeRecord;
import com.arcsoft.picturesbest.utils.ToastController;
import com.arcsoft.picturesbest.widgets.ArcHorizontalScrollView;
import com.arcsoft.picturesbest.widgets.ArcImageView;
import com.arcsoft.picturesbest.widgets.EdgeView;
import com.arcsoft.picturesbest.widgets.OutlineTextView;
import com.arcsoft.picturesbest.zoom.ArcTouchListener;
import com.arcsoft.picturesbest.zoom.ArcZoomController;
import com.arcsoft.picturesbest.zoom.ArcZoomState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

public class ArcPicBestUILogic
implements ProcessListener, View.OnClickListener, ArcTouchListener.MySingleDoubleClickListener
{
	private static final String TAG = "ArcSoft_ArcPicBestUILogic";
	/**
	 * the initial candidate face rectangle display size is 115*115 pixels
	 */
	private static final int CANDIDATE_FACE_WIDTH = 115;
	
	/**
	 * the general action bar height in PicBest is 47
	 */
	private static final int TextView_HEIGHT = 47;
	/**
	 * the general text width in PicBest is 24
	 */
	private static final int TextView_PADDING_LEFT = 24;
	/**
	 * the general text width in PicBest is 24
	 */
	private static final int TextView_PADDING_RIGHT = 24;
	
	/**
	 * array for random data
	 */
	private static int[] RANDOM_DATA = {10,30,50,70,85};
	
	/**
	 * Intent of the calling activity, used to return the result
	 */
	private Intent mIntent = null;
	/**
	 * Application Context of the PicBest 
	 */
	private Context mContext = null;
	/**
	 * photo sources
	 */
	private String[] mPhotos = null;
	/**
	 * photo destination
	 */
	private String mResFileName = null;
	/**
	 * for QA test, test the app performance
	 */
	private boolean mIsForQA = false;
	/**
	 * used only for QA YUV collection
	 */
	private boolean mSaveYuvOpen = false;
	/**
	 * the camera rotation degree
	 */
	private int mCameraDegress = 0;
	/**
	 * the mobile phone's screen width
	 */
	private int mScreenWidth = 0;
	/**
	 * the mobile phone's screen height
	 */
	private int mScreenHeight = 0;
	/**
	 * the mobile phone's screen density
	 */
	private float mScreenDensity = 0.0f;
	/**
	 * whether the mobile phone is currently in landscape direction
	 */
	private boolean mIsLandScape = false;
	
	/*********************** In Display area *******************************/
	/**
	 * object for ArcImageView
	 */
	private ArcImageView mPhotoView = null;
	
	private PicturesBestEngine mPicturesBestEngine = null;
	
	private ArcZoomState mState = null;
	
	/**
	 * EdgeView
	 */
	private EdgeView mEdgeView = null;
	
	private ArcZoomController mZoomControl = null;
	
	private ArcTouchListener mPinchZoomListener = null;
	
	/**
	 * variable for the horizontal progress bar
	 */
	private ProgressBar mProgressBar = null;
	/**
	 * variable for the horizontal progress bar dialog
	 */
	private Dialog mProgressingDialog = null;
	/**
	 * Translate-down animations
	 */
	private TranslateAnimation mShowTranslateAnimation = null;
	/**
	 * Translate-up animations
	 */
	private TranslateAnimation mHideTranslateAnimation = null;
	/**
	 * current displayed image original width
	 */
	private int mSrcWidth = 0;
	/**
	 * current displayed image original height
	 */
	private int mSrcHeight = 0;
	/**
	 * current displayed image original size
	 */
	private MSize mSrcMSize = null;
	/**
	 * current displayed image main subject image id
	 */
	private int mReferenceImageId = 0;
	
	/**
	 * current processed image width
	 */
	private int mResWidth = 0;
	/**
	 * current processed image height
	 */
	private int mResHeight = 0;
	
	/**
	 * current state in PicBest
	 */
	private int mCurrentState = -1;
	/**
	 * STATE_LARGE_PHOTO: MAIN state
	 */
	private static final int STATE_LARGE_PHOTO = 1;
	/**
	 * STATE_PIC_EDIT: EDIT state
	 */
	private static final int STATE_PIC_EDIT = 2;
	/**
	 * STATE_PIC_CONFIRM: saved already
	 */
	private static final int STATE_PIC_CONFIRM = 3;
	/**
	 * STATE_NO_PERSON: no valid face found
	 */
	private static final int STATE_NO_PERSON = 4;
	/**
	 * the basic state, not use
	 */
	private static final int STATE_BASIC_BASE = 1;
	
	/**
	 * relativelayout in actionbar
	 */
	private RelativeLayout mActionBarRelativeLayout = null;
	/**
	 * RelativeLayout slight change
	 */
	private RelativeLayout mActionBarSaveLayout = null;
	/**
	 * textview for done button in actionbar
	 */
	private OutlineTextView mSaveTextView = null;
	/**
	 * gap_1 view for done button in actionbar
	 */
	private View mActionBarGap_1 = null;
	/**
	 * gap_2 view for done button in actionbar
	 */
	private View mActionBarGap_2 = null;
	/**
	 * gap_3 view for done button in actionbar
	 */
	private View mActionBarGap_3 = null;
	
	/**
	 * done image in actionbar
	 */
	private ImageView mSaveImageView = null;
	
	/**
	 * RelativeLayout slight change
	 */
	private RelativeLayout mActionBarCancelLayout = null;
	
	/**
	 * textview for cancel button in actionbar
	 */
	private OutlineTextView mCancelTextView = null;
	/**
	 * gap_1 view for cancel button in actionbar
	 */
	private View mActionBarCancelGap_1 = null;
	/**
	 * gap_2 view for cancel button in actionbar
	 */
	private View mActionBarCancelGap_2 = null;
	/**
	 * gap_3 view for cancel button in actionbar
	 */
	private View mActionBarCancelGap_3 = null;
	
	/**
	 * cancel image in actionbar
	 */
	private ImageView mCancelImageView = null;
	
	/**
	 * cancel pop up 
	 */
	private ToolHoverPopup mCancelHoverPop = null;
	/**
	 * save pop up
	 */
	private ToolHoverPopup mSaveHoverPop = null;

	/**
	 * when hover over the actionbar toast margin top
	 */
	private int m_HoverMarginTop = 0;
	
	/**
	 * for hover over action bar toast
	 */
    Field tnField = null;
    Object tn = null;
    Method showMethod =null;
    Method hideMethod =null;
	View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
		
		@Override
		public boolean onHover(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
			return toastShowInActionBar(v);
			return false;
		}
	};
	
	/**
	 * This will be alert dialog to inform user there is no face available, the activity will be finished if user press OK button
	 */
	private Dialog mNoFaceDialog = null;
	/**
	 * record if the activity has been finished already;
	 */
	private boolean mIsActivityFinished = false;
	/**
	 * all person face including candidate best face information for the whole group
	 */
	private PicBest_PersonGroupInfo mAllPersonFace = null;
	/**
	 * how many persons/group have been found in the images 
	 */
	private int mPersonNum = 0;
	/**
	 * face rect vector for every person 
	 */
	private Vector<Rect> mFaceRectArray = null;
	/**
	 * record who has been touched, and also work for future replacement choice for every person...
	 * int[0] = 1 means person 0 has been touched, and replaced with image[1]
	 */
	private int[] mReplaceHistoryArray = null;
	
	/**
	 * record candidate best face number for every person
	 * candidateBestFace[person] = best face number found for a certain person
	 */
	private int[] mCandidateFaceNum = null;
	/**
	 * Currently choosed person, this person is with change of best face
	 */
	private int mCurrentPerson = -1;
	/**
	 * main layout view for the top central horizontal linear layout view
	 */
	private LinearLayout mPicBestLayout = null;
	/**
	 * object for ArcHorizontalScrollView
	 */
	private ArcHorizontalScrollView mScrollView = null;
	/**
	 * large black layer view under the action bar
	 */
	private LinearLayout mBlackLayerLinearLayout = null;	
	/**
	 * description relativelayout view which under the action bar
	 */
	private RelativeLayout mDescriptionTextView = null;
	/**
	 * save Thread
	 */
	private Thread mSaveThread = null;
	
	/**
	 * custom handler for PicBest
	 */
	private static final int HANDLER_MESSAGE_BASE = 0x1;
	/**
	 * finish PicBest
	 */
	private static final int HANDLER_FINISH = HANDLER_MESSAGE_BASE+1;
	/**
	 * custom save button
	 */
	private static final int NOFACE_SAVE_BUTTON = 3;
	/**
	 * custom cancel button
	 */
	private static final int NOFACE_CANCEL_BUTTON = 4;
	
	/**
	 * for Handler
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// Returns the destination path to the caller, then finishes. mContext must be the
				// ArcPicturesBestActivity.
				case HANDLER_FINISH: {
					if(mIntent != null)
					{
						mIntent.putExtra("DstFile", mResFileName);
						((ArcPicturesBestActivity) mContext).setResult(Activity.RESULT_OK, mIntent);
					}
					((ArcPicturesBestActivity)mContext).finish();

				}break;
				case NOFACE_SAVE_BUTTON: {
					if(mPicturesBestEngine != null)
					{
						onSaveMergeResult();
					}
					
				}break;
				case NOFACE_CANCEL_BUTTON: {
					if(mPicturesBestEngine != null)
					{
						((ArcPicturesBestActivity)mContext).finish();
					}
				}break;
			}
		}
	};
	
	/**
	 * if it is enabled to perform operation 
	 */
	private volatile boolean mOperateEnable = true;
	/**
	 * whether to keep temporary image files
	 */
	private boolean mKeepSrcFiles = false;
	/**
	 * which person IS choosed
	 */
	private int mPersonChoose = -1;
	/**
	 * which face candidate IS choosed
	 */
	private int mCurrentCandidate = -1;
	
	/**
	 * time record
	 * during QA test, timerecord the app performance
	 */
	private TimeRecord mTimeRecord = null;
	/**
	 * single toast
	 */
	private Toast mToast = null;

	/**
	 * long click method
	 */
	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
	{
		
		@Override
		public boolean onLongClick(View v) {
			return toastShowInActionBar(v);
		}
	};

	/**
	 * source rect for drawing bitmap, the display part
	 */
	private Rect mRectSrc = new Rect();
	
	/**
	 * dst rect for drawing bitmap
	 */
	private Rect mRectDst = new Rect();

	/**
	 * the display rect
	 */
	private Rect mFitInBitmapRect = null;
	
	private int bitmapDrawWidth = 0;
	private int bitmapDrawHeight = 0;
	
	
	/** 
	 * 
	 * this function will be called when we init the PicBest App UI
	 * @param context
	 * @param intent
	 * @param photoPaths
	 * @param dstFileName
	 * @param cameraDegress
	 */
	public void init(Context context,Intent intent,String[] photoPaths,String dstFileName,int cameraDegress)
	{
		// With any argument missing the activity is finished and nothing else is set up, so later
		// callbacks see null fields.
		if(context == null || intent == null || photoPaths == null || dstFileName == null)
		{
			abnormalToastShow("initUI function " + "MERR_INVALID_PARAM");
			return;
		}
		mIntent = intent;
		mContext = context;
		mPhotos = photoPaths;
		mResFileName = dstFileName;
		mCameraDegress = cameraDegress;

		if(mPicturesBestEngine == null)
		{
			mPicturesBestEngine = new PicturesBestEngine();
		}
		initDispalyUI();
		// Blocks touches and action bar buttons until the engine reports the first processing
		// result.
		setOperateEnable(false);
		if(mPicturesBestEngine != null)
		{
			// The candidate face size is scaled from 115 dp to pixels. Example: density 2.0 gives
			// 230.
			mPicturesBestEngine.init(mSrcWidth, mSrcHeight, mScreenWidth, (int)(mScreenDensity * CANDIDATE_FACE_WIDTH), mPhotos,cameraDegress);
			mPicturesBestEngine.setProcessListener(this);
			mPicturesBestEngine.StartProcess();
		}
		
		// A single Toast is reused for every action bar hint. Its internal show and hide methods
		// are looked up once by reflection.
		if(mToast == null)
		{
			mToast = new Toast(mContext);
			// access the toast's internal TN object
			reflectionTN();
		}
	}

	/**
	 * Reflects into the Toast's private TN object so closeToast can hide it at once. On failure
	 * the fields stay null and closeToast only prints the exception.
	 */
	private void reflectionTN() 
	{
		
		try
		{
	        tnField = mToast.getClass().getDeclaredField("mTN");  
	        tnField.setAccessible(true);   
	        tn = tnField.get(mToast);  
	        showMethod = tn.getClass().getDeclaredMethod("show", (Class[])null); 
	        hideMethod = tn.getClass().getDeclaredMethod("hide", (Class[])null); 
	        
		} catch (Exception e) {  
	        e.printStackTrace();  
		} 
		
	}

	/**
	 * initialize the display UI
	 */
	private void initDispalyUI()
	{
		/* get screen size information*/
    	DisplayMetrics dm = new DisplayMetrics();  
    	((ArcPicturesBestActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    	mScreenDensity = mContext.getResources().getDisplayMetrics().density;
        mScreenWidth = dm.widthPixels;  
        mScreenHeight = dm.heightPixels;
        
        /* Get the orientation of the app. */
        if (mScreenWidth > mScreenHeight) {
        	mIsLandScape = true;
        }
        else {
        	mIsLandScape = false;
        }
        
        // The first photo sets the source size for the engine and the face rect mapping, so
        // mPhotos must hold at least one path.
        mSrcMSize = ArcUtils.getPhotoSize(mPhotos[0]);
		mSrcWidth = mSrcMSize.width;
		mSrcHeight = mSrcMSize.height;
		
		mPhotoView = (ArcImageView)((ArcPicturesBestActivity)mContext).findViewById(R.id.largePhoto);
		mEdgeView = (EdgeView)((ArcPicturesBestActivity)mContext).findViewById(R.id.edgeview);
		mZoomControl = new ArcZoomController(this);
		mPinchZoomListener = new ArcTouchListener(mContext, this);
		mPinchZoomListener.setZoomControl(mZoomControl);
		if(mPhotoView != null)
		{
			mPhotoView.init(mContext, R.drawable.camera_beauty_face_af, this);
			mPhotoView.setZoomState(mZoomControl.getZoomState());
			mState = mZoomControl.getZoomState();
			mZoomControl.setAspectQuotient(mPhotoView.getAspectQuotient());
			mPhotoView.setDrawFaceRect(true);
			mPhotoView.setEdgeView(mEdgeView);
			mPhotoView.setFaceRectRotateDegree(mCameraDegress);
			mPhotoView.setOriginalImageSize(mSrcMSize);
			mPhotoView.setOnTouchListener(mPinchZoomListener);
		}
		
        initAnimation();
		inflateHorizontalProgressingView();
		
        /*
         * Action bar part
         */
        mActionBarRelativeLayout = (RelativeLayout)(((ArcPicturesBestActivity)mContext).findViewById(R.id.actionbar));
        mActionBarSaveLayout = (RelativeLayout)mActionBarRelativeLayout.findViewById(R.id.actionbar_save_relativelayout);
        mSaveTextView = (OutlineTextView)(mActionBarRelativeLayout.findViewById(R.id.textview_done));
        mActionBarGap_1 = mActionBarRelativeLayout.findViewById(R.id.save_gap_1);
        mActionBarGap_2 = mActionBarRelativeLayout.findViewById(R.id.save_gap_2);
        mActionBarGap_3 = mActionBarRelativeLayout.findViewById(R.id.save_gap_3);
        mSaveImageView = (ImageView)(mActionBarRelativeLayout.findViewById(R.id.actionbar_saveimage));

        mActionBarCancelLayout = (RelativeLayout)mActionBarRelativeLayout.findViewById(R.id.actionbar_cancel_relativelayout);
        mCancelTextView = (OutlineTextView)(mActionBarRelativeLayout.findViewById(R.id.textview_cancel));
        mActionBarCancelGap_1 = mActionBarRelativeLayout.findViewById(R.id.cancel_gap_1);
        mActionBarCancelGap_2 = mActionBarRelativeLayout.findViewById(R.id.cancel_gap_2);
        mActionBarCancelGap_3 = mActionBarRelativeLayout.findViewById(R.id.cancel_gap_3);
        mCancelImageView = (ImageView)(mActionBarRelativeLayout.findViewById(R.id.actionbar_cancelimage));
        
        if(mActionBarCancelLayout != null)
        {
        	mActionBarCancelLayout.setOnClickListener(this);
        	mActionBarCancelLayout.setOnTouchListener(mOnTouchListener);
        }
        if(mActionBarSaveLayout != null)
        {
        	mActionBarSaveLayout.setOnClickListener(this);
        	mActionBarSaveLayout.setOnTouchListener(mOnTouchListener);
        }
        
        /*
         * horizontal face scroll view part
         */
        mPicBestLayout = (LinearLayout)((ArcPicturesBestActivity)mContext).findViewById(R.id.picbest);
        mScrollView = (ArcHorizontalScrollView)((ArcPicturesBestActivity)mContext).findViewById(R.id.facescroll);
        mScrollView.init(this,mContext, mCameraDegress, (int)(mScreenDensity*CANDIDATE_FACE_WIDTH), (int)(mScreenDensity*CANDIDATE_FACE_WIDTH), mPicBestLayout);
        
        /*
         * other view part
         */
        mBlackLayerLinearLayout = (LinearLayout)((ArcPicturesBestActivity)mContext).findViewById(R.id.black_layer);
        mDescriptionTextView = (RelativeLayout)((ArcPicturesBestActivity)mContext).findViewById(R.id.description_bestfacepose);
        
        // Long-press hints are wired only in portrait, where updateGapValue hides the button text
        // labels.
        setActionBarLongClickable(mIsLandScape);
        updateGapValue(mIsLandScape);
        //Hover
        CreateHoverPopup();
	}
	private void setActionBarLongClickable(boolean isLandScape) {
		if(isLandScape)
		{
            if(mActionBarCancelLayout != null)
            {
            	mActionBarCancelLayout.setOnLongClickListener(null);
            }
            if(mActionBarSaveLayout != null)
            {
            	mActionBarSaveLayout.setOnLongClickListener(null);
            }
		}
		else
		{
            if(mActionBarCancelLayout != null)
            {
            	mActionBarCancelLayout.setOnLongClickListener(mOnLongClickListener);
            }
            if(mActionBarSaveLayout != null)
            {
            	mActionBarSaveLayout.setOnLongClickListener(mOnLongClickListener);
            }
		}
	}
	private void CreateHoverPopup() 
	{
	}
	
	/**
	 * The requested flag is ignored; both hover popups are always given false.
	 */
	private void setSPenEnabled(boolean isEnabled)
	{
		/* hover toasts always stay disabled, whatever is requested */
		boolean showToast = false;
		if(mSaveHoverPop != null)
		{
			mSaveHoverPop.SetShowToastFlag(showToast);
		}
		if(mCancelHoverPop != null)
		{
			mCancelHoverPop.SetShowToastFlag(showToast);
		}
	}

	private void updateGapValue(boolean isLandScape) {
		if(isLandScape)
		{
			ViewGroup.LayoutParams param = mActionBarGap_1.getLayoutParams();
			// Gap widths are dp values rounded to pixels. Example: 3 dp at density 2.0 gives 6 px.
			param.width = (int)(3*mScreenDensity + 0.5);
			mActionBarGap_1.setLayoutParams(param);
		
			param = mActionBarGap_2.getLayoutParams();
			param.width = (int)(2*mScreenDensity + 0.5);
			mActionBarGap_2.setLayoutParams(param);
		
			param = mActionBarGap_3.getLayoutParams();
			param.width = (int)(9*mScreenDensity + 0.5);
			mActionBarGap_3.setLayoutParams(param);
			
			mSaveTextView.setVisibility(View.VISIBLE);
			mActionBarGap_3.setVisibility(View.VISIBLE);

			param = mActionBarCancelGap_1.getLayoutParams();
			param.width = (int)(3*mScreenDensity + 0.5);
			mActionBarCancelGap_1.setLayoutParams(param);
		
			param = mActionBarCancelGap_2.getLayoutParams();
			param.width = (int)(2*mScreenDensity + 0.5);
			mActionBarCancelGap_2.setLayoutParams(param);
		
			param = mActionBarCancelGap_3.getLayoutParams();
			param.width = (int)(7*mScreenDensity + 0.5);
			mActionBarCancelGap_3.setLayoutParams(param);

			mCancelTextView.setVisibility(View.VISIBLE);
			mActionBarCancelGap_3.setVisibility(View.VISIBLE);
			
		}
		else
		{
			// In portrait the text labels and third gaps are GONE, so the buttons show icons only.
			ViewGroup.LayoutParams param = mActionBarGap_1.getLayoutParams();
			param.width = (int)(11*mScreenDensity + 0.5);
			mActionBarGap_1.setLayoutParams(param);
		
			param = mActionBarGap_2.getLayoutParams();
			param.width = (int)(11*mScreenDensity + 0.5);
			mActionBarGap_2.setLayoutParams(param);
		
			mSaveTextView.setVisibility(View.GONE);
			mActionBarGap_3.setVisibility(View.GONE);

			param = mActionBarCancelGap_1.getLayoutParams();
			param.width = (int)(11*mScreenDensity + 0.5);
			mActionBarCancelGap_1.setLayoutParams(param);
		
			param = mActionBarCancelGap_2.getLayoutParams();
			param.width = (int)(7*mScreenDensity + 0.5);
			mActionBarCancelGap_2.setLayoutParams(param);
		
			mCancelTextView.setVisibility(View.GONE);
			mActionBarCancelGap_3.setVisibility(View.GONE);
		}
	}

	/**
	 * setup animations
	 */
	private void initAnimation()
	{
		 mShowTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,  
			        Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  
			        -1.0f, Animation.RELATIVE_TO_SELF,  
			        0.0f);  
		 mShowTranslateAnimation.setDuration(300);
			        
		mHideTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,  
			        Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  
			        0.0f, Animation.RELATIVE_TO_SELF,  
			        -1.0f);  
		mHideTranslateAnimation.setDuration(300);
	}
	
	/**
	 * setup progress dialog
	 */
	private void inflateHorizontalProgressingView() 
	{
		mProgressingDialog = new Dialog(mContext);
		LayoutInflater factory = LayoutInflater.from(mContext);
		if(factory != null)
		{
			View v = factory.inflate(R.layout.progress_dialog, null);
			if(v != null)
			{
				mProgressBar = (ProgressBar)v.findViewById(R.id.progressbar);
				if(mProgressBar != null)
					mProgressBar.setProgress(0);
			}
			if(mProgressingDialog != null && v != null)
			{
				mProgressingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mProgressingDialog.setContentView(v);
				mProgressingDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background);
				mProgressingDialog.setCancelable(false);
			}
		}
	}
	
	/**
	 * munually control rotate screen
	 * @param newConfig
	 */
    public void onConfigurationChanged(Configuration newConfig)
    {
		/* update mIsLandScape from the new orientation */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	mIsLandScape = true;
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mIsLandScape = false;
		}
		setSPenEnabled((!mIsLandScape));
		setActionBarLongClickable(mIsLandScape);
		updateGapValue(mIsLandScape);
    }	
	
	/**
	 * abnormal toast show
	 * @param toastWords
	 */
	private void abnormalToastShow(String toastWords)
	{
    	ToastController.closeToast();
		ArcLog.e(TAG,toastWords);
		((ArcPicturesBestActivity)mContext).finish();
	}
	
	/**
	 * unInit the UI part
	 */
	public void unInit()
	{
		dismissAllDialog();
		if(mPicturesBestEngine != null)
		{
			mPicturesBestEngine.unInit();
			mPicturesBestEngine = null;
		}
		// Source images are deleted unless setIfKeepSourceFile(true) was called.
		if(mPhotos != null && mContext != null)
		{
			ArcUtils.deleteSourceFile(mKeepSrcFiles, mPhotos, mContext);
		}
		if(mPhotoView != null)
		{
			mPhotoView.unInit();
			mPhotoView = null;
		}
		if(mScrollView != null)
		{
			mScrollView.unInit();
			mScrollView = null;
		}
		mAllPersonFace = null;
		
	}
	
	/**
	 * only touch on the same candidate face
	 */
	public void dealWithTheSameSelected()
	{
		if(mIsForQA == true)
		{
			mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.MERGE_FACE, true, null);
		}
		/* hide the black layer, description, scrollview, show the action bar */
		visibleSwitch(false);
		showBars();
		mCurrentState = STATE_LARGE_PHOTO;
		if(mIsForQA == true)
		{
			mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.MERGE_FACE, false, null);
		}
	}
	
	/**
	 * only touch on another candidate face
	 * @param number
	 */
	public void dealWithAnotherSelected(int number)
	{
		if(mIsForQA == true)
		{
			mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.MERGE_FACE, true, null);
		}
		// Cleared here and set again in onPicEditFinish, so getProcessFinish reports false while a
		// merge is running.
		mProcessingFinish = false;
		// The choice is recorded before the merge starts, so reopening this person shows the new
		// candidate even if the merge is slow.
		if(mReplaceHistoryArray != null && mCurrentPerson >= 0 && mCurrentPerson < mReplaceHistoryArray.length)
		{
			mReplaceHistoryArray[mCurrentPerson] = number;
		}
		showProgressDialog();
		if(mProgressBar != null)
			mProgressBar.setProgress(ArcUtils.randomIntDataFromArray(RANDOM_DATA));
		if(mPicturesBestEngine != null)
		{
			mPicturesBestEngine.StartMerge(mCurrentPerson, mCurrentCandidate);
		}
	}

	/**
	 * set whether need performance record
	 * @param isEnable
	 */
	public void setEnablePerformanceShow(boolean isEnable)
	{
		mIsForQA = isEnable;
	}
	
	/**
	 * set whether need keep source files
	 * @param keepSrcFiles
	 */
	public void setIfKeepSourceFile(boolean keepSrcFiles)
	{
		mKeepSrcFiles = keepSrcFiles;
	}
	
	/**
	 * show progress dialog
	 */
	private void showProgressDialog()
	{
		if(mProgressingDialog != null && !mProgressingDialog.isShowing())
		{
			mProgressingDialog.show();
		}
	}
	
	/**
	 * hide progress dialog
	 */
	private void hideProgressDialog()
	{
		if(mProgressingDialog != null && mProgressingDialog.isShowing())
		{
			mProgressingDialog.dismiss();
		}
	}
	
	/**
	 * show bar without animation
	 */
	private void showBarsWithoutAnimation()
	{
		if(mActionBarRelativeLayout != null && !mActionBarRelativeLayout.isShown())
		{
			mActionBarRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	//***************ALERT DIALOG AREA ******************
	
	/**
	 * used to record if the activity has been finished
	 */
	public void setIsActivityFinished(boolean isFinished)
	{
		mIsActivityFinished = isFinished;
	}
	
	/**
	 * used to get if the activity has been finished
	 */
	public boolean getIsActivityFinished()
	{
		return mIsActivityFinished;
	}
	
	/**
	 * show the NoFace alert dialog
	 */
	private void showNoFaceDialog()
	{
		if(!mIsActivityFinished)
		{
			if(mNoFaceDialog == null || !mNoFaceDialog.isShowing())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);                            
                builder.setTitle(R.string.bestgroup);                           
                builder.setMessage(R.string.new_bestgroup_title);                   
                builder.setPositiveButton(R.string.Dialog_OK, new DialogInterface.OnClickListener() 
                {                                                   
                	@Override                                       
                	public void onClick(DialogInterface dialog, int whichButton) 
                	{                                
                		if(getOperateEnable())                                                                  
                		{        
        					if(mNoFaceDialog != null)
        					{
        						mNoFaceDialog.dismiss();
        						mNoFaceDialog = null;
        					}
                			dismissAllDialog();
                			if(mHandler != null)
                			{
                				// The 200 ms delay lets the dialog dismiss before the save starts.
                				// Operations stay enabled here so onSaveMergeResult passes its
                				// guard.
                				mHandler.sendEmptyMessageDelayed(NOFACE_SAVE_BUTTON, 200);
                			}
                		}                                                        
                	}                                               
                });                                                 

                /* receiving CANCEL event */
                builder.setNegativeButton(R.string.Dialog_Cancel, new DialogInterface.OnClickListener()
                {
                	@Override                                       
                	public void onClick(DialogInterface dialog, int whichButton) 
                	{
                		if(getOperateEnable())
                		{
                			// Disabled before finishing, so a second tap or other input does
                			// nothing during the delay.
                			setOperateEnable(false);
        					if(mNoFaceDialog != null)
        					{
        						mNoFaceDialog.dismiss();
        						mNoFaceDialog = null;
        					}
                			dismissAllDialog();
                			
            				if(mHandler != null)
            				{
            					mHandler.sendEmptyMessageDelayed(NOFACE_CANCEL_BUTTON,200);
            				}
                		}
                	}  
                });    
                mNoFaceDialog = builder.show();	
			}
		}
	}
	
	/**
	 * dismiss all the dialog
	 */
	private void dismissAllDialog()
	{
		if(mProgressingDialog != null && mProgressingDialog.isShowing())
		{
			mProgressingDialog.dismiss();
		}
		
		if(mNoFaceDialog != null && mNoFaceDialog.isShowing())
		{
			mNoFaceDialog.dismiss();
		}
	}

	/************************************************************/
	/**
	 * used to judge if the process thread has finished
	 */
	private boolean mProcessingFinish = false;
	
	/**
	 * callback when process image start 
	 */
	@Override
	public void onProcessImgStart() {
		showProgressDialog();
	}
	
	/**
	 * callback when process image finish
	 */
	@Override
	public void onProcessImgFinish() {
		if(!mIsActivityFinished)
		{
			int i = 0,length = 0;
			Bitmap bitmap = null;
			if(mPicturesBestEngine != null)
			{
				if(mProgressBar != null)
				{
					mProgressBar.setProgress(100);
				}
				mAllPersonFace = mPicturesBestEngine.getAllPersonFaceInfo();
				mPersonNum = mPicturesBestEngine.getPersonNum();
				mReferenceImageId = mPicturesBestEngine.getReferenceImageId();
				bitmap = mPicturesBestEngine.getResultImage();
				mFaceRectArray = mPicturesBestEngine.getRectVector();
			}
			if(mPhotoView != null && bitmap != null)
			{
				mPhotoView.setBitmap(bitmap);
			}
			
			if(mFaceRectArray != null && mPhotoView != null)
			{
				length = mFaceRectArray.size();
				Rect[] tempRects = new Rect[length];
				for(i = 0;i < length;i ++)
					tempRects[i] = mFaceRectArray.get(i);
				mPhotoView.setFaceRect(tempRects);
			}
			
			/* Set up the initial best face for each person
			 * mReplaceHistoryArray[person] = bestFace
			 */
			mReplaceHistoryArray = new int[mPersonNum];
			mCandidateFaceNum = new int[mPersonNum];
			if(mAllPersonFace != null && mCandidateFaceNum != null && mReplaceHistoryArray != null)
			{
				for(i = 0;i < mPersonNum;i ++)
				{
					mCandidateFaceNum[i] = mAllPersonFace.GetFaceGroupInfo()[i].GetFaceGroup().length;
					mReplaceHistoryArray[i] = mAllPersonFace.GetFaceGroupInfo()[i].GetBestID();
				}
			}
				
			mCurrentState = STATE_LARGE_PHOTO;
			/* hide progress and show possible hidden action bar */
			hideProgressDialog();
			showBarsWithoutAnimation();
			mDescriptionTextView.setVisibility(View.VISIBLE);
			mProcessingFinish = true;
			// Input stays disabled from init until processing ends, here or in onProcessImgNoFace.
			setOperateEnable(true);
			/*
			 * time record
			 */
			if(mIsForQA == true)
			{
				// Only reached in QA mode. It assumes mFaceRectArray and mTimeRecord are non-null.
				int candidatePersonNum = mFaceRectArray.size();
				int candidateFaceNum = 0;
				for(i = 0;i < mCandidateFaceNum.length;i ++)
				{
					candidateFaceNum += mCandidateFaceNum[i];
				}
				mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.FACE_NUM, false, "person number = " + candidatePersonNum+"; "+"face number = "+ candidateFaceNum);
				mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.APP_START_PROCESS_DISMISS, false, null);
			}
		}
	}

	/**
	 * callback when process image failed
	 */
	@Override
	public void onProcessImgNoFace() {
		if(!mIsActivityFinished)
		{
			if(mProgressBar != null)
			{
				mProgressBar.setProgress(100);
			}
			mReferenceImageId = 0;
			mCurrentState = STATE_NO_PERSON;
			hideProgressDialog();
			showBarsWithoutAnimation();
			showNoFaceDialog();
			mProcessingFinish = true;
			setOperateEnable(true);
			/*
			 * time record
			 */
			if(mIsForQA == true)
			{
				mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.FACE_NUM, false, "no person has been detected");
				mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.APP_START_PROCESS_DISMISS, false, null);
			}
		}
	}
	private void setCurrentPerson(int number)
	{
		// The upper bound allows number == mPersonNum, one past the last person. Callers index
		// mReplaceHistoryArray only after checking its length.
		if(number >= 0 && number <= mPersonNum)
		{
			mCurrentPerson = number;
		}
	}
	@Override
	public void onPicEditStart() {
		setCurrentPerson(mPersonChoose);

		/* restore to basic value and show the black layer, description, scrollview, hide the action bar */
		if(mScrollView != null)
		{
			mScrollView.setCandidateFaceView(mCurrentPerson,mAllPersonFace,mCandidateFaceNum);
			mScrollView.setEnableScroll(true);
		}
		if(mReplaceHistoryArray != null && mCurrentPerson >= 0 && mCurrentPerson < mReplaceHistoryArray.length)
		{
			// mScrollView is not null-checked here, although it is checked just above.
			mScrollView.hideGoodposeView(mReplaceHistoryArray[mCurrentPerson]);
			mScrollView.setFocusFaceView(mReplaceHistoryArray[mCurrentPerson]);
		}
		hideBars();
		visibleSwitch(true);
		mCurrentState = STATE_PIC_EDIT;
	}

	/**
	 * show all
	 * @param isVisible
	 */
	private void visibleSwitch(boolean isVisible)
	{
		if(mBlackLayerLinearLayout != null && mScrollView != null)
		{
			if(isVisible)
			{
				mBlackLayerLinearLayout.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				mDescriptionTextView.setVisibility(View.GONE);
			}
			else
			{
				mBlackLayerLinearLayout.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				mDescriptionTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPicEditFinish() {
		/* show the action bar and the merged result, hide the black layer and scrollview */
		showBars();
		if(mProgressBar != null)
			mProgressBar.setProgress(100);
		Bitmap bitmap = null;
		if(mPicturesBestEngine != null)
			bitmap = mPicturesBestEngine.getResultImage();
		if(bitmap != null)
		{
			if(mPhotoView != null)
			{
				mPhotoView.setBitmap(bitmap);
			}
			visibleSwitch(false);
			mCurrentState = STATE_LARGE_PHOTO;
		}
		if(mPicturesBestEngine != null)
		{
			mFaceRectArray = mPicturesBestEngine.getRectVector();
	
			if(mFaceRectArray != null && mPhotoView != null)
			{
				int length = mFaceRectArray.size();
				Rect[] tempRects = new Rect[length];
				for (int i = 0; i < length; i++)
					tempRects[i] = mFaceRectArray.get(i);
				mPhotoView.setFaceRect(tempRects);
			}
		}
		hideProgressDialog();
		mProcessingFinish = true;
		if(mIsForQA == true)
		{
			mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.MERGE_FACE, false, null);
		}
	}
	@Override
	public void onSaveDirect() {
		
	}
	
	@Override
	public void onSaveMergeResult() {
		// This guard plus disabling operations makes repeated save requests start at most one
		// save.
		if(getOperateEnable())
		{
			setOperateEnable(false);
			saveResult();
		}
	}
	
	/**
	 * save the result
	 */
	public void saveResult()
	{
		/* wait for any running save thread */
		if(mSaveThread != null)
		{
			try {
				mSaveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSaveThread = null;
		}
		mSaveThread = new Thread(){
			@Override
			public void run(){
				if(mIsForQA == true)
				{
					mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.SAVE_FILE, true, null);
				}
				//add part for scan DB and Gallery
		    	ArcUtils.createFile(mResFileName);
				ArcUtils.deleteFileIfAlreadyExist(mContext, mResFileName);
				mPicturesBestEngine.saveResult(mResFileName);
				mCurrentState = STATE_PIC_CONFIRM;
				ArcUtils.refreshDBRecords(mContext, mResFileName);
				// The UI thread finishes the activity through the handler, because this runs on
				// the worker thread.
				mHandler.sendEmptyMessage(HANDLER_FINISH);
			}
		};
		mSaveThread.start();
	}
	
	/**
	 * setOperateEnable
	 * @param isOperateable
	 */
	public void setOperateEnable(boolean isOperateable)
	{
		mOperateEnable = isOperateable;
		if(mPinchZoomListener != null)
		{
			mPinchZoomListener.setOperateEnable(isOperateable);
		}
	}
	
	/**
	 * getOperateEnable
	 * @return
	 */
	public boolean getOperateEnable()
	{
		return mOperateEnable;
	}
	
	/**
	 * callback interface
	 */
	public void onStop()
	{
		/* wait for any running save thread */
		if(mSaveThread != null)
		{
			try {
				mSaveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSaveThread = null;
		}
		setSPenEnabled(false);
	}

	/**
	 * callback interface
	 */
	@Override
	public void onSetProcessBar(int process) {
		
		if(mProgressBar != null)
		{
			mProgressBar.setProgress(process);
		}
		
	}

	/**
	 * callback interface
	 */
	@Override
	public void onShowFirstImage(Bitmap bitmap) {
		if(mPhotoView != null && bitmap != null)
		{
			mResWidth = bitmap.getWidth();
			mResHeight = bitmap.getHeight();
			mPhotoView.setBitmap(bitmap);
		}
		else
		{
			abnormalToastShow("onShowFirstImage " + "MERR_INVALID_PARAM");
		}
		
	}
	
	public void closeToast()
	{
        try {
            // Throws NullPointerException, which is caught here, when reflectionTN failed or no
            // toast was created.
            hideMethod.invoke(tn);  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
	}
	
	@Override
	public void onClick(View v) {
		if(getOperateEnable())
		{
			switch(v.getId())
			{
				case R.id.actionbar_save_relativelayout: 
				{
					if(mCurrentState != -1)
					{
						// Save is ignored while a person's candidates are being edited.
						if(mCurrentState == STATE_PIC_EDIT)
						{
							/*
							 * IN EDIT state, avoid save button process.
							 */
						}
						else if(mCurrentState == STATE_NO_PERSON)
						{
							if(mPicturesBestEngine != null)
							{
								onSaveMergeResult();
							}
						}
						else if(mCurrentState == STATE_LARGE_PHOTO)
						{
							if(mPicturesBestEngine != null)
							{		
								onSaveMergeResult();
							}
						}
					}
				}break;
				case R.id.actionbar_cancel_relativelayout: 
				{
					// Cancel finishes without saving, and operations are disabled so no save can
					// start afterwards.
					setOperateEnable(false);
					((ArcPicturesBestActivity)mContext).finish();
					
				}break;
				default:break;
			}
		}
	}

	/**
	 * get which candidate face  IS choosed
	 * @return
	 */
	public int getCurrentCandidate()
	{
		return mCurrentCandidate;
	}
	
	/**
	 * set which candidate face IS choosed
	 * @param candidate
	 */
	public void setCurrentCandidate(int candidate)
	{
		mCurrentCandidate = candidate;
	}
	
	/**
	 * proccess SingleTouch Event
	 * @param event
	 */
	public void processSingleTouchEvent(MotionEvent event)
	{
		if(event != null)
		{
			switch(mCurrentState)
			{
				case STATE_LARGE_PHOTO :
				{
					if(mPhotoView != null)
					{
						mPersonChoose = mPhotoView.getRectChoosed(event.getX(), event.getY());
					}
					// mReplaceHistoryArray is indexed without a null or range check, so this
					// relies on face rects being set only after processing has filled the array.
					if(mPersonChoose != -1)
					{
						// Editing starts on whichever candidate was last applied to this person,
						// so the scroll view opens focused on the current choice.
						mCurrentCandidate = mReplaceHistoryArray[mPersonChoose];
						onPicEditStart();
					}
					else
					{
						switchActionBar();
					}
				}break;
				case STATE_PIC_EDIT :
				{
					mCurrentState = STATE_LARGE_PHOTO;
					visibleSwitch(false);
					showBars();
				}break;
				case STATE_NO_PERSON :
				{
					switchActionBar();
				}break;
				default : break;
			}	
		}
	}
	
	private void switchActionBar()
	{
		if(mActionBarRelativeLayout != null)
		{
			if(mActionBarRelativeLayout.isShown())
			{
				hideBars();
			}
			else
			{
				showBars();
			}
		}
	}
	
	/**
	 * animation show bars
	 */
	private void showBars()
	{
		if(mActionBarRelativeLayout != null && !mActionBarRelativeLayout.isShown())
		{
			// The animation starts before the visibility change, so the bar slides in and out and
			// does not just appear or vanish.
			mActionBarRelativeLayout.startAnimation(mShowTranslateAnimation);
			mActionBarRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * animation hide bars
	 */
	private void hideBars()
	{
		if(mActionBarRelativeLayout != null && mActionBarRelativeLayout.isShown())
		{
			mActionBarRelativeLayout.startAnimation(mHideTranslateAnimation);
			mActionBarRelativeLayout.setVisibility(View.GONE);
		}
	}

	public void onPause() {
		if(mPicturesBestEngine != null)
		{
			mPicturesBestEngine.onPause();
		}
	}

	public void onResume() {
		if(mPicturesBestEngine != null)
		{
			mPicturesBestEngine.onResume();
		}
		setSPenEnabled(!mIsLandScape);
	}

	/**
	 * if it is onBackPressed, then save the picbest results
	 * @return true only when leaving the edit state
	 */
	public boolean onBackPressed()
	{
		boolean result = true;
		// In edit state Back only leaves edit mode and returns true. Otherwise it starts a save
		// and returns false.
		if(mCurrentState == STATE_PIC_EDIT )
		{
			mCurrentState = STATE_LARGE_PHOTO;
			visibleSwitch(false);
			showBars();
		}
		else
		{
			if(mCurrentState == STATE_NO_PERSON)
			{
				if(mPicturesBestEngine != null)
					onSaveMergeResult();
			}
			else if(mCurrentState == STATE_LARGE_PHOTO)
			{
				if(mPicturesBestEngine != null)
					onSaveMergeResult();
			}
			result = false;
		}
		return result;
	}
	
	/**
	 * when KEYCODE_HOME do not allow exit and save the results when home key been pressed
	 * @return
	 */
	public boolean onHomeKeyPressed()
	{
		// Always returns false after asking for a save.
		boolean result = false;
		if(mPicturesBestEngine != null)
			onSaveMergeResult();
		return result;
	}
	
	/**
	 * set time record
	 * @param timeRecord
	 */
	public void setTimeRecord(TimeRecord timeRecord)
	{
		mTimeRecord = timeRecord;
	}
	
	private boolean toastShowInActionBar(View v)
	{
		int pad_left = 0;
		int pad_right = 0;
		int offset_X = 0;
		int offset_Y = 0;
		switch(v.getId())
		{
			case R.id.actionbar_save_relativelayout :
			{
				TextView save_textview = new TextView(mContext);
				save_textview.setText(R.string.save);
				save_textview.setTextSize(13);
				save_textview.setHeight((int)(TextView_HEIGHT*mScreenDensity));
				save_textview.setTextColor(mContext.getResources().getColorStateList(R.color.toast_color));
				save_textview.setBackgroundResource(R.drawable.tw_toast_frame_holo_dark);
				pad_left = (int)(TextView_PADDING_LEFT*mScreenDensity);
				pad_right = (int)(TextView_PADDING_RIGHT*mScreenDensity);
				save_textview.setPadding(pad_left, 0, pad_right, 0);
				save_textview.setGravity(Gravity.CENTER);
				mToast.setView(save_textview);
				// Offsets are measured from the right and top of the screen, centring the hint
				// under the button just below the action bar.
				offset_X = mActionBarRelativeLayout.getWidth()-mActionBarSaveLayout.getRight()+mActionBarSaveLayout.getWidth()/2;
				offset_Y = mActionBarRelativeLayout.getTop()+mActionBarRelativeLayout.getHeight();
				mToast.setGravity(Gravity.RIGHT|Gravity.TOP, offset_X, offset_Y);	
				mToast.show();
			}break;
			case R.id.actionbar_cancel_relativelayout :
			{
				TextView cancel_textview = new TextView(mContext);
				cancel_textview.setText(R.string.cancel);
				cancel_textview.setTextSize(13);
				cancel_textview.setHeight((int)(TextView_HEIGHT*mScreenDensity));
				cancel_textview.setTextColor(mContext.getResources().getColorStateList(R.color.toast_color));
				cancel_textview.setBackgroundResource(R.drawable.tw_toast_frame_holo_dark);
				pad_left = (int)(TextView_PADDING_LEFT*mScreenDensity);
				pad_right = (int)(TextView_PADDING_RIGHT*mScreenDensity);
				cancel_textview.setPadding(pad_left, 0, pad_right, 0);
				cancel_textview.setGravity(Gravity.CENTER);
				mToast.setView(cancel_textview);
				offset_X = mActionBarRelativeLayout.getWidth()-mActionBarCancelLayout.getRight()+mActionBarCancelLayout.getWidth()/2;
				offset_Y = mActionBarRelativeLayout.getTop()+mActionBarRelativeLayout.getHeight();
				mToast.setGravity(Gravity.RIGHT|Gravity.TOP, offset_X, offset_Y);	
				mToast.show();
			}break;
			default:break;
		}
		return true;
	}
	
	/**
	 * touch lock so that only one action bar button is pressed at a time
	 */
	private boolean mIsTouchLocked = false;
	private int mCurTouchedId = 0;
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() 
	{	
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch is swallowed while operations are disabled, or while another action bar
            // button holds the lock. This keeps Save and Cancel from being pressed together.
            boolean handled = ( ( !mOperateEnable ) || ( ( mIsTouchLocked == true ) && ( mCurTouchedId != v.getId() ) ) ) ? true : false;
            if ( !handled ) {
                if( event.getAction() == MotionEvent.ACTION_DOWN )
                {
                	mIsTouchLocked = true;
                	mCurTouchedId = v.getId();
                }
            }
            // An up releases the lock, as a cancel does, even while operations are disabled.
            // Returning false lets the click listener still run.
            if( ( MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction() ) && mCurTouchedId == v.getId() )
            {
            	mIsTouchLocked = false;
            	mCurTouchedId = 0;
            }
            return handled;
        }
    };

	/**
	 * update zoom state
	 */
    public void updateZoomState(){
    	float aspectQuotient = mPhotoView.getAspectQuotient().get();
    	int viewWidth = mPhotoView.getWidth();
    	int viewHeight = mPhotoView.getHeight();
    	int bitmapWidth = mResWidth;
    	int bitmapHeight = mResHeight;
    	
    	float panX = mState.getPanX();
    	float panY = mState.getPanY();
    	// Zoom is turned into view pixels per bitmap pixel. Example: zoom 1, view 1080 px, bitmap
    	// 4000 px gives 0.27.
    	float zoomX = mState.getZoomX(aspectQuotient) * viewWidth / bitmapWidth;
    	float zoomY = mState.getZoomY(aspectQuotient) * viewHeight / bitmapHeight;
    	
    	// Set mRectSrc to be the desired portion of the photo the user wants
		// to see.
    	mRectSrc.left = (int) (bitmapWidth * panX - viewWidth / (2f * zoomX));
		mRectSrc.top = (int) (bitmapHeight * panY - viewHeight / (2f * zoomY));
		mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
		
		// mRectDst is the full view. 
		mRectDst.left = 0;
		mRectDst.top = 0;
		mRectDst.right = viewWidth;
		mRectDst.bottom = viewHeight;
		
		
		// Modify mRectSrc and mRectDst to show black bars when the displayed
		// region goes beyond the border of the photo.
		if (mRectSrc.left < 0) {
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		}
		
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
			mRectSrc.right = bitmapWidth;
		}
		
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		}
		if(mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
			mRectSrc.bottom = bitmapHeight;
		}
    }
    
    public int updateZoomInPointX() {
    	final float zoomFactor = 2f / 3f;
    	int viewWidth = mPhotoView.getWidth();
    	// Two thirds of the black bar on one side. Example: view 1080, destination 900 gives
    	// (1080-900)/2 = 90, then 60.
    	return (int) (zoomFactor * ((viewWidth - mRectDst.width()) / 2));
    }
    
    public int updateZoomInPointY() {
    	final float zoomFactor = 2f / 3f;
    	int viewHeight = mPhotoView.getHeight();
    	return (int) (zoomFactor * ((viewHeight - mRectDst.height()) / 2));
    }
    
    /** 
     * gets the width limit of the zoom state
     * @return the max width limit of zoom in
     */
    public int getMaxWidth() {
    	int temp = 0;
    	if (mRectDst != null) {
    		// The zoom-in limit is 2.5 times the current destination size, and 0 before any
    		// destination has been computed.
    		temp = (int)(mRectDst.width()*2.5f);
    	}
        return temp;
    }

    /**
     * gets the height limit of the zoom state
     * @return the max height limit of zoom in
     */
    public int getMaxHeight() {
    	int temp = 0;
    	if (mRectDst != null) {
    		temp = (int)(mRectDst.height()*2.5f);
    	}
    	return temp;
    }
    
    public Rect getRectDst() {
    	return mRectDst;
    }   
    
    public Point getZoomOutPoint()
	{
		Point point = new Point();
		/* get the current image width and height */
		int bitmapWidth = mResWidth;
		int bitmapHeight = mResHeight;
		/* get the current view width and height */
		int viewWidth = mPhotoView.getWidth();
		int viewHeight = mPhotoView.getHeight();
		/* get the INITIAL state Rect and bitmap zoom ratio*/
		if(viewWidth > viewHeight)
		{
			mFitInBitmapRect = mPhotoView.getLandscapeFitInBitmapRect();
		}
		else
		{
			mFitInBitmapRect = mPhotoView.getPortraitFitInBitmapRect();
		}
		updateZoomState();
		// Drawn bitmap size at the current zoom: destination width scaled by how much of the
		// bitmap the source rect covers. Example: 1080 px destination over a 2000 px source of a
		// 4000 px bitmap gives 2160 px.
		bitmapDrawWidth = mRectDst.width()*bitmapWidth/mRectSrc.width();
		bitmapDrawHeight = mRectDst.height()*bitmapHeight/mRectSrc.height();
		// The offsets are negated so that a bitmap shifted left or up adds to the fit-in right and
		// bottom edges below.
		int OffsetX = -getOffsetX();
		int OffsetY = -getOffsetY();
		// Solves the zoom-out pivot from the fit-in rect and the current drawn size; the divisor
		// is zero when the drawn width equals the fit-in width, and the float division then gives
		// infinity or NaN before the int cast.
		int x = (int)((float)(mFitInBitmapRect.width()*(mFitInBitmapRect.right+OffsetX - bitmapDrawWidth))/(mFitInBitmapRect.width() - bitmapDrawWidth));
		int y = (int)((float)(mFitInBitmapRect.height()*(mFitInBitmapRect.bottom+OffsetY - bitmapDrawHeight))/(mFitInBitmapRect.height() - bitmapDrawHeight));
		// When the drawn bitmap fits inside the view on this axis, the pivot is simply the view
		// centre.
		if(bitmapDrawWidth <= viewWidth)
		{
			point.x = viewWidth/2;
		}
		else
		{
			point.x = mFitInBitmapRect.right - x;
		}
		if(bitmapDrawHeight <= viewHeight)
		{
			point.y = viewHeight/2;
		}
		else
		{
			point.y = mFitInBitmapRect.bottom - y;
		}
		return point;
	}
	
	public int getOffsetX()
	{
		int x = 0;
		if(mRectDst.left>0)
		{
			x = mRectDst.left;
		}
		else
		{
			// When the bitmap overflows the view on the left, the offset is the scrolled-off
			// source width scaled into view pixels. It is negative, or zero when nothing is
			// scrolled off.
			x = (int)-(mRectSrc.left * ((float)mRectDst.width()/mRectSrc.width()));
		}
		return x;	
	}
	
	public int getOffsetY()
	{
		int y = 0;
		if(mRectDst.top>0)
		{
			y = mRectDst.top;
		}
		else
		{
			y = (int)-(mRectSrc.top * ((float)mRectDst.height()/mRectSrc.height()));
		}
		return y;	
	}

    @Override
    public void onSingleClick(MotionEvent event) {
    	// Any pending action bar hint is closed before the tap is handled.
    	if (getOperateEnable()) {
			closeToast();
    		processSingleTouchEvent(event);
    	}	
    }
    
	@Override
	public void onDoubleClick(MotionEvent event) {
    	if (getOperateEnable()) {
			closeToast();
    	}	
	}
	public boolean getProcessFinish() {
		return mProcessingFinish;
	}

	
}
