/*
 * Horizontal strip of candidate face thumbnails for one person, each with a good-pose marker, that
 * lets the user pick a face. init supplies the UI logic object and the LinearLayout that holds the
 * items. setCandidateFaceView then fills that layout and records up to five thumbnails and five
 * markers in parallel arrays indexed by candidate. A click on either view of an item is mapped
 * back to its index and reported to the UI logic, while setFocusFaceView and hideGoodposeView
 * update the highlight and the marker. On layout, the selected thumbnail is scrolled into view.
 */
package com.arcsoft.picturesbest.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.arcsoft.picturesbest.app.ArcPicBestUILogic;
import com.arcsoft.picturesbest.app.R;
import com.arcsoft.picturesbest.jni.PicBest_PersonGroupInfo;
import com.arcsoft.picturesbest.utils.ArcLog;

public class ArcHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {
	private static final String TAG = "ArcSoft_HorizontalScrollView";
	private Context mContext = null;
	private ArcPicBestUILogic mUiLogic = null;
	private LinearLayout mPicBestLayout = null;
	/**
	 * Parallel arrays of five slots: slot j holds the marker and thumbnail of candidate j.
	 * Candidates past the fifth are shown but not tracked.
	 */
	private FaceItemView[] mGoodPoseArray = null;
	private FaceItemView[] mCandidateFaceArray = null;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mCameraDegress = 0;
	private boolean mEnableScroll = false;

	public ArcHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGoodPoseArray = new FaceItemView[5];
		mCandidateFaceArray = new FaceItemView[5];
	}

	public void init(ArcPicBestUILogic uiLogic, Context context, int degree,
			int viewWidth, int viewHeigth, LinearLayout picBestLayout) {
		mUiLogic = uiLogic;
		mContext = context;
		mCameraDegress = degree;
		mViewWidth = viewWidth;
		mViewHeight = viewHeigth;
		mPicBestLayout = picBestLayout;
	}

	public void unInit() {
		viewRecyle();
	}
	/**
	 * Only clears the array slots; the item views stay in mPicBestLayout until it is emptied with
	 * removeAllViews.
	 */
	private void viewRecyle(){
		if (mCandidateFaceArray != null) {
			for (int i = 0; i < mCandidateFaceArray.length; i++) {
				if (mCandidateFaceArray[i] != null) {
					mCandidateFaceArray[i] = null;
				}
			}
		}
		if (mGoodPoseArray != null) {
			for (int i = 0; i < mGoodPoseArray.length; i++) {
				if (mGoodPoseArray[i] != null) {
					mGoodPoseArray[i] = null;
				}
			}
		}
	}
	
	/**
	 * Requests one scroll-into-view on the next layout pass even when the bounds did not change;
	 * onLayout clears the flag again.
	 */
	public void setEnableScroll(boolean enable) {
		mEnableScroll = enable;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || mEnableScroll) {
			showSelectViewInVisualRange(r - l);
			mEnableScroll = false;
			// After scrolling, the selected thumbnail is made focusable, provided the UI logic is
			// set and that slot holds a view.
			if ((mUiLogic != null)
					&& (mCandidateFaceArray[mUiLogic.getCurrentCandidate()] != null)) {
				mCandidateFaceArray[mUiLogic.getCurrentCandidate()]
						.setFocusable(true);
			}
		}
	}
	public void setCandidateFaceView(int currentPerson,
			PicBest_PersonGroupInfo processResult, int[] candidateFaceNum) {

		// Bad arguments are only logged. The checks below then decide what is built, and with no
		// candidate counts or an out-of-range person the strip ends up empty.
		if (currentPerson < 0 || null == processResult
				|| null == candidateFaceNum) {
			ArcLog.e(TAG, "setCandidateFaceView MERR_INVALID_PARAM");
		}
		if (null != mPicBestLayout)
			mPicBestLayout.removeAllViews();
		viewRecyle();
		if (candidateFaceNum != null && currentPerson >= 0
				&& currentPerson < candidateFaceNum.length) {
			// One item is inflated per candidate face of currentPerson, taking face j's image from
			// that person's face group.
			for (int j = 0; j < candidateFaceNum[currentPerson]; j++) {
				View templateView = LinearLayout.inflate(mContext,
						R.layout.facelistview, null);
				FaceItemView imageView = (FaceItemView) templateView
						.findViewById(R.id.faceImageItem);
				FaceItemView poseView = (FaceItemView) templateView
						.findViewById(R.id.goodPose);
				Bitmap smallFaceData = null;
				if (processResult != null) {
					smallFaceData = processResult.GetFaceGroupInfo()[currentPerson]
							.GetFaceGroup()[j].GetFaceImg();
					if (smallFaceData != null) {
						ArcLog.d(TAG,
								"smallFaceData width = "
										+ smallFaceData.getWidth());
						ArcLog.d(TAG,
								"smallFaceData height = "
										+ smallFaceData.getHeight());
						ArcLog.d(TAG,
								"smallFaceData config = "
										+ smallFaceData.getConfig());

					}
				}
				// Click listeners are attached only when a thumbnail image exists, so items
				// without an image never report a selection.
				if ((imageView != null) && (smallFaceData != null)) {
					imageView.setImageBitmap(smallFaceData);
					imageView.setOnClickListener(this);
					poseView.setOnClickListener(this);
				}
				if (mCandidateFaceArray != null && j >= 0
						&& j < mCandidateFaceArray.length) {
					mCandidateFaceArray[j] = imageView;
				}
				if (mGoodPoseArray != null && j >= 0
						&& j < mGoodPoseArray.length) {
					mGoodPoseArray[j] = poseView;
				}
				if (null != mPicBestLayout)
					mPicBestLayout.addView(templateView, j);

			}
		}

	}
	public void setFocusFaceView(int index) {
		if (mCandidateFaceArray != null) {
			for (int i = 0; i < mCandidateFaceArray.length; i++) {
				if (mCandidateFaceArray[i] != null) {
					if (i == index) {
						mCandidateFaceArray[i].setIsSelected(true);
					} else {
						mCandidateFaceArray[i].setIsSelected(false);
					}
				}
			}
		}
	}
	/**
	 * Shows the marker only at bestId and hides every other one; an index outside 0..4 hides them
	 * all.
	 */
	public void hideGoodposeView(int bestId) {
		if (mGoodPoseArray != null) {
			for (int i = 0; i < mGoodPoseArray.length; i++) {
				if (mGoodPoseArray[i] != null) {
					if (bestId == i) {
						mGoodPoseArray[i].setVisibility(VISIBLE);
					} else {
						mGoodPoseArray[i].setVisibility(GONE);
					}

				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v != null && mCandidateFaceArray != null) {
			for (int i = 0; i < mCandidateFaceArray.length; ++i) {
				// A click on either the thumbnail or the marker of an item selects that item's
				// index.
				if (mCandidateFaceArray[i] == v || mGoodPoseArray[i] == v) {
					if (mUiLogic != null) {
						// Clicking the current candidate goes to dealWithTheSameSelected. Any
						// other index first updates the selection, marker and highlight, then
						// notifies the UI logic.
						if (i == mUiLogic.getCurrentCandidate()) {
							mUiLogic.dealWithTheSameSelected();
						} else {
							mUiLogic.setCurrentCandidate(i);
							hideGoodposeView(i);
							setFocusFaceView(i);
							mUiLogic.dealWithAnotherSelected(i);
						}
					}
					break;
				}
			}
		}
	}
	/**
	 * screenWidth is the strip's own width from onLayout. If the selected thumbnail's screen x
	 * plus its width passes it, or its x is negative, the strip scrolls to width times index,
	 * which treats all items as one width: width 120 at index 3 scrolls to 360.
	 */
	private void showSelectViewInVisualRange(int screenWidth) {

		if (mCandidateFaceArray != null) {
			int selectIndex = mUiLogic.getCurrentCandidate();
			if (mCandidateFaceArray[selectIndex] != null) {
				int[] location = new int[2];
				mCandidateFaceArray[selectIndex].getLocationOnScreen(location);
				if ((mCandidateFaceArray[selectIndex].getWidth() + location[0]) > screenWidth) {
					scrollTo(mCandidateFaceArray[selectIndex].getWidth()
							* selectIndex, 0);

				} else if (location[0] < 0) {
					scrollTo(mCandidateFaceArray[selectIndex].getWidth()
							* selectIndex, 0);
				}
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallow events from secondary pointers
		int index = ev.getActionIndex();
		// Events with an action index above zero come from extra pointers; they are consumed here
		// and never reach the children or the scroll handling.
		if (index > 0) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
