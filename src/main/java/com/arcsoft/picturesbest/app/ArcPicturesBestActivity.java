/*
 * Hosts the photo-merge screen. onCreate reads five source image paths and a result path from the
 * launching intent, checks that each given source file exists, and takes the rotation from the
 * first image's EXIF data. It hands all of this to ArcPicBestUILogic, which then receives each
 * lifecycle event. The activity ignores touches until that logic reports processing done, and it
 * uses the logic's finished flag to stop finish running twice. Between onStart and onStop it
 * watches media eject, removal and checking broadcasts, and it finishes when the result file sits
 * on external storage.
 */
package com.arcsoft.picturesbest.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.arcsoft.picturesbest.utils.ArcLog;
import com.arcsoft.picturesbest.utils.ArcUtils;
import com.arcsoft.picturesbest.utils.ImageExif;
import com.arcsoft.picturesbest.utils.TimeRecord;
import com.arcsoft.picturesbest.utils.ToastController;

import java.io.File;

public class ArcPicturesBestActivity extends Activity {
	private static final String TAG = "ArcSoft_ArcPicturesBestActivity";

	/**
	 * Message codes for mHandler: finish the activity, or restore fullscreen after a storage
	 * change.
	 */
	private static final int HANDLER_FINISH = 1;
	private static final int HANDLER_SDCARD_CHANGED = 2;
	
	private Intent mIntent = null;
	
	private ArcPicBestUILogic mArcPicBestUILogic = null;
	
	private TimeRecord mTimeRecord = null;
	
	private RelativeLayout mMainRelativeLayout = null;
	
	/**
	 * When true, onCreate creates a TimeRecord before super.onCreate and shows its timing view on
	 * the main layout.
	 */
	private boolean mIsForQA = false;
	
	/**
	 * Passed to the UI logic through setIfKeepSourceFile.
	 */
	private boolean mKeepSrcFiles = false;
	
	private String[] mPhotos = null;
	
	private String mResFileName = null;
	/**
	 * Orientation read from the EXIF data of the first photo and passed to the UI logic's init.
	 */
	private int mCameraDegress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(mIsForQA && mTimeRecord == null){
			mTimeRecord = new TimeRecord(this);
			mTimeRecord.performanceRecord(TimeRecord.TimeRecordEnum.APP_START_PROCESS_DISMISS, true, null);
		}
		
		super.onCreate(savedInstanceState);
		
		if(mIntent == null){
			mIntent = this.getIntent();
			
			// A null intent finishes here, and getInformationFromIntent then also returns false,
			// so onCreate returns before setContentView.
			if(mIntent == null){
				abnormalToastShow("samsung input intent is null!");
			}
									
			if(!getInformationFromIntent()){
				finish();
				return;
			}
		}
		
		setContentView(R.layout.main);
		
		if(mIsForQA){
			mMainRelativeLayout = (RelativeLayout) findViewById(R.id.main_relativelayout);
			
			mTimeRecord.initShowTimeView(mMainRelativeLayout);
		}
		
		//log the version name
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.arcsoft.picturesbest.app", 0);
			version = pi.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
		}
		
		Log.d(TAG, "PicBest_Version_Name = " + version);
		
		// The filter and receiver must exist before onStart registers them.
		initSDCardActionReceiver();
			
		if(mArcPicBestUILogic == null){
			mArcPicBestUILogic = new ArcPicBestUILogic();
			if(mArcPicBestUILogic != null){
				if(mIntent != null){
					mArcPicBestUILogic.setEnablePerformanceShow(mIsForQA);
					mArcPicBestUILogic.setIfKeepSourceFile(mKeepSrcFiles);
					if(mIsForQA){
						mArcPicBestUILogic.setTimeRecord(mTimeRecord);
					}
					
					// Init runs only with an intent; from here the UI logic owns the processing of
					// the photos.
					mArcPicBestUILogic.init(this, mIntent, mPhotos, mResFileName, mCameraDegress);
				}
			}else{
				abnormalToastShow("new ArcPicBestUILogic object failed!");
			}
		}
	}
	
	/**
	 * Fills mPhotos from extras FilePath1 to FilePath5 and returns false if any extra is missing
	 * or names a file that does not exist; a missing file also calls finish at once. The loop does
	 * not stop at the first failure, so every path is logged.
	 */
	private boolean getInformationFromIntent(){
		boolean ret = true;
		
		if(mIntent != null){
			if(mPhotos == null){
				mPhotos = new String[5];
			}
			
			File tempFile = null;
			for(int i = 0; i<mPhotos.length; i++){
				mPhotos[i] = mIntent.getStringExtra("FilePath"+(i+1));
				
				ArcLog.d(TAG, "file path"+i+" = "+mPhotos[i]);
				
				if(mPhotos[i] == null){
					ret = false;
				}else{
					tempFile = new File(mPhotos[i]);
					
					if(!tempFile.exists()){
						finish();
						
						ret = false;
					} 
				}
			}
			
			// The result path is read even when a source check failed; onCreate then returns
			// anyway.
			mResFileName = mIntent.getStringExtra("ResultFilePath");
			mCameraDegress = ImageExif.getExifOrientation(mPhotos[0]);
			ArcLog.e(TAG, "orientation = " + mCameraDegress);
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Shows no toast: it closes any open one, logs the text as an error and finishes.
	 */
	private void abnormalToastShow(String text){
		ToastController.closeToast();
		ArcLog.e(TAG, text);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(mArcPicBestUILogic != null) {
			mArcPicBestUILogic.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mArcPicBestUILogic != null) {
			mArcPicBestUILogic.onResume();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so broadcasts reach the receiver only while
		// the activity is started.
		registerReceiver(mSDCardStateReceiver, mSDCardIntentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (mArcPicBestUILogic != null) {
			mArcPicBestUILogic.onStop();
		}
		
		unregisterReceiver(mSDCardStateReceiver);
		
		ArcLog.d(TAG, "onStop function");
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Home-key handling is forwarded only once processing has finished.
		if(mArcPicBestUILogic != null && mArcPicBestUILogic.getProcessFinish()){
			mArcPicBestUILogic.onHomeKeyPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The UI logic sees the new configuration before the framework's handler runs.
		if(mArcPicBestUILogic != null) {
			mArcPicBestUILogic.onConfigurationChanged(newConfig);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		
		if(mArcPicBestUILogic != null){
			mArcPicBestUILogic.unInit();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back only does what the UI logic's onBackPressed
		// does; its return value is unused.
		if(mArcPicBestUILogic != null && mArcPicBestUILogic.onBackPressed()) {
			
		}
	}
	
	@Override
	public void finish() {
		if (mArcPicBestUILogic != null) {
			mArcPicBestUILogic.closeToast();
			
			// The UI logic's finished flag makes finish run once: a later call, for example from
			// the storage handler, returns without calling super.finish. Before the UI logic
			// exists, every call goes straight to super.finish.
			if(mArcPicBestUILogic.getIsActivityFinished()){
				return;
			}
			
			mArcPicBestUILogic.setIsActivityFinished(true);
		}
		
		super.finish();
		
		ArcLog.d(TAG, "finish function");
	}
	
	/**
	 * Load the native library
	 */
	static {
		loadLibs();
	}
	
	/**
	 * Loads libarcpicbest when the class is loaded; a link failure is only printed, so the
	 * activity still starts.
	 */
	protected static void loadLibs() {
        try {
            System.loadLibrary("arcpicbest");
        } catch (final UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Swallows every touch, reporting it handled, until the UI logic exists and reports
    	// processing finished.
    	if(mArcPicBestUILogic == null || !mArcPicBestUILogic.getProcessFinish()){
    		return true;
    	}
    	
    	return super.dispatchTouchEvent(ev);
    }
    
    IntentFilter mSDCardIntentFilter = new IntentFilter();
    
    private void initSDCardActionReceiver(){
    	mSDCardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    	mSDCardIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    	mSDCardIntentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
    	// Media broadcasts carry a file URI, so the filter must list the file scheme to match
    	// them.
    	mSDCardIntentFilter.addDataScheme("file");
    	
    	mSDCardStateReceiver = new SdcardStateChanageReceiver();
    }
    
  	private SdcardStateChanageReceiver mSDCardStateReceiver = null;
  	
    class SdcardStateChanageReceiver extends BroadcastReceiver {
        
        public void onReceive(Context context, Intent intent) {
        	ArcLog.d(TAG, "onReceive in");
        	
            if (intent.getAction()
                    .equals(Intent.ACTION_MEDIA_EJECT)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
            	// Forces the window out of fullscreen while storage changes; a
            	// HANDLER_SDCARD_CHANGED message 500 ms later clears the flag again.
            	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            	
            	// If the result file's directory is on the external SD card, operations are
            	// disabled and the activity finishes through the handler, so the flag is never
            	// cleared.
            	if(ArcUtils.isExSDCard(new File(mResFileName).getParent())) {
            		if(mArcPicBestUILogic != null) {
            			mArcPicBestUILogic.setOperateEnable(false);
            		}
            		mHandler.sendEmptyMessage(HANDLER_FINISH);
            	} else {
            	
            		mHandler.sendEmptyMessageDelayed(HANDLER_SDCARD_CHANGED, 500);
            	}
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING)){
            	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            	
            	mHandler.sendEmptyMessageDelayed(HANDLER_SDCARD_CHANGED, 500);
            }
            
            ArcLog.d(TAG, "onReceive out");
        }
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_FINISH:
                finish();
                break;
            case HANDLER_SDCARD_CHANGED:
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            	break;
            default:
                break;
            }
        }
    };
}
