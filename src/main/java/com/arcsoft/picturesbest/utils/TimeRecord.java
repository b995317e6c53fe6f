/*
 * Measures elapsed milliseconds for a few app stages and shows the results in an overlay panel. To
 * time a stage, call performanceRecord with isStart true, which stores the current elapsedRealtime
 * in that stage's field. Then call it with isStart false, which replaces the stored start with the
 * elapsed duration and refreshes the matching text view. initShowTimeView inflates the panel and
 * pins it to the bottom-left of a RelativeLayout, and it has to run before any end call because
 * the refresh writes to the views it looks up. The getters read the same fields, so they return a
 * duration only after an end call.
 */
package com.arcsoft.picturesbest.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.picturesbest.app.R;

/**
 * 性能计算类
 */
public class TimeRecord {
	private static final String TAG = "ArcSoft_TimeRecord";
	/**
	 * Each of these four fields holds a start timestamp between a start call and its end call, and
	 * the duration in milliseconds after the end call.
	 */
	private long mStartDismiss = 0;
	private long mMergeFace = 0;
	private long mSaveFile = 0;
	private long mOther = 0;
	private Context mContext  = null;
	private LayoutInflater m_Factory = null;
	private LinearLayout m_MainView = null;
	// 显示找到人数和人脸张数
	private TextView mShowFaceNumberTextView = null;
	private TextView mProcessingTextView = null;
	private TextView mMergetimeTextView = null;
	private TextView mSavetimeTextView = null;

	public TimeRecord(Context context) {
		mContext = context;
	}

	public void initShowTimeView(RelativeLayout mainLayout) {
		m_Factory = LayoutInflater.from(mContext);
		m_MainView = (LinearLayout) m_Factory.inflate(R.layout.test_performance, null);
		mShowFaceNumberTextView = (TextView) m_MainView.findViewById(R.id.text_view_face_number);
		mProcessingTextView = (TextView) m_MainView.findViewById(R.id.processtime);
		mMergetimeTextView = (TextView) m_MainView.findViewById(R.id.mergetime);
		mSavetimeTextView = (TextView) m_MainView.findViewById(R.id.savetime);
		
		RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(m_MainView, pm);
	}

	/**
	 * A non-null str replaces the default text. With null, the label is built from the stage
	 * field, which holds the duration because this runs only after an end call.
	 */
	private void updateTimeView(TimeRecordEnum tag, CharSequence str) {
		switch (tag) {
		case APP_START_PROCESS_DISMISS:
			if (null != str) {
				mProcessingTextView.setText(str);
			} else {
					mProcessingTextView.setText("process time = " + mStartDismiss + "ms");
			}
			break;
		case MERGE_FACE:
			if (null != str) {
				mMergetimeTextView.setText(str);
			} else {
					mMergetimeTextView.setText("merge time = " + mMergeFace + "ms");
			}
			break;
		case SAVE_FILE:
			if (null != str) {
				mSavetimeTextView.setText(str);
			} else {
					mSavetimeTextView.setText("save time = " + mSaveFile + "ms");
			}
			break;
		case FACE_NUM:
			if(null != str) {
				mShowFaceNumberTextView.setText(str);
			} else {
				mShowFaceNumberTextView.setText("person and face number:");
			}
			
		default:
			break;
		}
	}

	public long getStartDismissTime() {
		return mStartDismiss;
	}

	public long getMergeFaceTime() {
		return mMergeFace;
	}

	public long getSaveFileTime() {
		return mSaveFile;
	}

	public long getOtherTime() {
		return mOther;
	}

	/**
	 * 性能计算
	 * 
	 * @param tag
	 *            类型
	 * @param isStart
	 *            是否为记录开始的时间戳
	 * @param str
	 *            更新显示文字
	 */
	public long performanceRecord(TimeRecordEnum tag, boolean isStart, CharSequence str) {
		long time = SystemClock.elapsedRealtime();
		long time1 = 0;
		switch (tag) {
		case APP_START_PROCESS_DISMISS:
			time1 = calculateTime(time, mStartDismiss, isStart);
			mStartDismiss = time1;
			break;
		case MERGE_FACE:
			time1 = calculateTime(time, mMergeFace, isStart);
			mMergeFace = time1;
			break;
		case SAVE_FILE:
			time1 = calculateTime(time, mSaveFile, isStart);
			mSaveFile = time1;
			break;
		// FACE_NUM has no field of its own, so it is timed through mOther along with any other
		// tag.
		default:
			time1 = calculateTime(time, mOther, isStart);
			mOther = time1;
			break;
		}
		if (!isStart) {
			updateTimeView(tag, str);
		}
		return time1;
	}

	/**
	 * A start call returns now, to be stored. An end call returns now minus the stored start; for
	 * example, a start at 1000 and an end at 1250 give 250.
	 */
	private long calculateTime(long time, long record, boolean isStart) {
		return isStart ? time : time - record;
	}

	public enum TimeRecordEnum {
		/**
		 * 应用启动到筛选出最佳脸时间
		 */
		APP_START_PROCESS_DISMISS,

		/**
		 * 脸替换时间，即合图时间
		 */
		MERGE_FACE,

		/**
		 * 图片保存时间
		 */
		SAVE_FILE,
		/**
		 * 人和人脸个数
		 */
		FACE_NUM,
	}
}
