/*
 * Drives the native face-merge engine for a burst of photos and reports to a ProcessListener. init
 * starts a MergeTask worker and sets the native engine up with the image paths. StartProcess then
 * runs native processing on a background thread, merges each person's best face into mMergeResult
 * and records the result face rectangles. StartMerge queues single-person edits for the MergeTask
 * worker. Both threads report back only by posting message codes to mHandler, which calls the
 * listener, and unInit stops both threads before releasing the native side.
 */
package com.arcsoft.picturesbest.app;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.picturesbest.jni.PicBest_NativeJni;
import com.arcsoft.picturesbest.jni.PicBest_PersonGroupInfo;
import com.arcsoft.picturesbest.utils.ArcLog;
import com.arcsoft.picturesbest.utils.ArcUtils;

import java.util.Vector;

public class PicturesBestEngine {
	private static final String TAG = "ArcSoft_PicturesBestEngine";
	private ProcessListener mProcessListener = null;

	private static final int PROCESS_IMG_START = 1;
	private static final int PROCESS_IMG_FINISH = 2;
	private static final int PROCESS_IMG_NO_FACE = 3;
	private static final int PIC_EDIT_START = 4;
	private static final int PIC_EDIT_FINISH = 5;
	private static final int SAVE_DIRECT = 6;
	private static final int SAVE_MERGE_RESULT = 7;
	private static final int PROCESS_UPDATA = 8;
	private static final int SHOW_FIRST_IMAGE = 9;
	private static final int PROCESS_BASIC_BASE = 1;

	private MergeTask mMergeTask = null;
	private Thread mProcessThread = null;
	private PicBest_PersonGroupInfo mProcessResult = null;
	private PicBest_NativeJni mNative = null;

	public void setProcessListener(ProcessListener listener) {
		mProcessListener = listener;
	}
	
	private JniCallBackListener mProcessUpdataListener = null;
	private Bitmap mFirstImage = null;

	/**
	 * Must run before StartProcess and StartMerge, since it creates the merge worker, the result
	 * bitmap holder and the native engine. Returns -1 if native init fails, otherwise the result
	 * of setImagePaths.
	 */
	public int init(int imgW, int imgH, int displayWidth,
			int thumbWidth, String[] pathArray, int degree) {
		int ret = 0;
		mMergeResult = new PicBest_NativeJni.OutBitmap();
		mMergeTask = new MergeTask();
		mMergeTask.start();
		// The callbacks store the value in a field and post a message, so the listener is called
		// on the handler's thread, which reads the field when the message runs.
		mProcessUpdataListener= new JniCallBackListener() {

			@Override
			public void onProcessUpdateListener(int process) {
				mProcess = process;
				mHandler.sendEmptyMessage(PROCESS_UPDATA);
			}

			@Override
			public void onShowFirstImageListener(Bitmap bitmap) {
				mFirstImage = bitmap;
				mHandler.sendEmptyMessage(SHOW_FIRST_IMAGE);
			}
		};
		mFaceRectArray = new Vector<Rect>();
		mNative = new PicBest_NativeJni();
		if (mNative != null) {
			mNative.setProcessBarCallBack(mProcessUpdataListener);
			ret = mNative.init(imgW, imgH, displayWidth,
					thumbWidth, pathArray.length, degree);
		}
		if (-1 != ret) {
			ret = mNative.setImagePaths(pathArray);
		}
		return ret;
	}

	/**
	 * Waits for any running process thread and merge before the native side is released, then
	 * recycles every face bitmap the result holds.
	 */
	public void unInit() {
		if (mProcessThread != null) {
			try {
				mProcessThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mProcessThread = null;
		}
		if (mMergeTask != null) {
			mMergeTask.terminate();
			try {
				mMergeTask.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mMergeTask = null;
		}
		if (mNative != null) {
			mNative.uninit();
			mNative = null;
		}
		// Reads every person's face count first, then recycles each face bitmap unless it is
		// already recycled.
		if(mProcessResult != null){
			int personNum = mProcessResult.GetFaceGroupInfo().length;
			int[] faceNumArray = new int[personNum];
			for (int i = 0; i < personNum; i++) {
				faceNumArray[i] = mProcessResult.GetFaceGroupInfo()[i]
						.GetFaceGroup().length;
			}
			for (int i = 0; i < personNum; i++) {
				for (int j = 0; j < faceNumArray[i]; j++) {
					Bitmap faceBitmap = mProcessResult.GetFaceGroupInfo()[i]
							.GetFaceGroup()[j].GetFaceImg();
					if (faceBitmap != null && !faceBitmap.isRecycled()) {
						faceBitmap.recycle();
					}
				}
			}
		}
		mProcessResult = null;
		mFirstImage = null;
	}

	public void StartProcess() {

		// Waits for any previous run before starting a new one, so at most one process thread
		// exists at a time.
		if (mProcessThread != null) {
			try {
				mProcessThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mProcessThread = null;
		}
		mProcessThread = new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				
				if (mNative != null) {
					mProcessResult = mNative.process();
				}

				// A null result and a result with zero persons both lead to the no-face callback.
				if (mProcessResult == null) {
					mHandler.sendEmptyMessage(PROCESS_IMG_NO_FACE);
				} else {
					mPersonNum = mProcessResult.GetFaceGroupInfo().length;

					if(mPersonNum == 0){
						mHandler.sendEmptyMessage(PROCESS_IMG_NO_FACE);
					}else{
						// Person i is paired with its best face ID: best IDs [2, 0, 1] give
						// personIds [0, 1, 2] and faceIds [2, 0, 1], merged in one native call
						// into mMergeResult.
						int[] personIds = new int[mProcessResult
								.GetFaceGroupInfo().length];
						int[] faceIds = new int[mProcessResult.GetFaceGroupInfo().length];
						int canMergeCount = 0;
						for (int i = 0; i < mProcessResult.GetFaceGroupInfo().length; i++) {
							int bestFaceId = mProcessResult.GetFaceGroupInfo()[i]
									.GetBestID();
							if (bestFaceId != 0) {
								canMergeCount++;
							}
							personIds[i] = i;
							faceIds[i] = bestFaceId;
						}

						mNative.applyMultiMerge(personIds, faceIds, mMergeResult);

						for (int i = 0; i < personIds.length; i++) {
							ArcLog.e(TAG, "change faceIndexs_Changed[" + i + "] = "
									+ personIds[i]);
							ArcLog.e(TAG,
									"change replaceFaceImageIndexs_Changed[" + i
											+ "] = " + faceIds[i]);
						}

						if (mFaceRectArray == null) {
							mFaceRectArray = new Vector<Rect>();
						}

						if (mFaceRectArray != null) {
							mFaceRectArray.clear();
							if (mNative != null) {
								PicBest_PersonGroupInfo tempPGI = mNative
										.getResultFaceInfo();

								if (tempPGI != null) {
									// Only person indices that exist in the native result get a
									// rectangle, so the list may be shorter than mPersonNum.
									for (int i = 0; i < mPersonNum; i++) {
										if (i >= 0
												&& i < tempPGI
														.GetFaceGroupInfo().length) {
											mFaceRectArray
													.add(tempPGI
															.GetFaceGroupInfo()[i]
															.getResFaceRect());
										}
									}
								}
							}
						}

						// Counts rectangles for persons with faces; if there are none, the run is
						// reported as no-face and PROCESS_IMG_FINISH is not sent.
						if (mFaceRectArray != null) {
							int length = mFaceRectArray.size();
							Vector<Rect> tempFaceRectArray = new Vector<Rect>();
							for (int i = 0; i < length; i++) {
								int faceNum = mProcessResult.GetFaceGroupInfo()[i]
										.GetFaceGroup().length;
								if (faceNum > 0) {
									tempFaceRectArray.add(mFaceRectArray.get(i));
								}
							}
							if (tempFaceRectArray.size() == 0) {
								mHandler.sendEmptyMessage(PROCESS_IMG_NO_FACE);
								return;
							}
						}
						
						mHandler.sendEmptyMessage(PROCESS_IMG_FINISH);
					}
					
				}
			}
		};
		mProcessThread.start();
		mHandler.sendEmptyMessage(PROCESS_IMG_START);
	}

	/**
	 * Created with the default constructor, so it uses the looper of the thread that builds the
	 * engine, and all listener calls run there. Messages that arrive while no listener is set are
	 * dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProcessListener != null) {
				switch (msg.what) {
				case PROCESS_IMG_START:
					mProcessListener.onProcessImgStart();
					break;
				case PROCESS_IMG_FINISH:
					mProcessListener.onProcessImgFinish();
					break;
				case PROCESS_IMG_NO_FACE:
					mProcessListener.onProcessImgNoFace();
					break;
				case PIC_EDIT_START:
					mProcessListener.onPicEditStart();
					break;
				case PIC_EDIT_FINISH:
					mProcessListener.onPicEditFinish();
					break;
				case SAVE_DIRECT:
					mProcessListener.onSaveDirect();
					break;
				case SAVE_MERGE_RESULT:
					mProcessListener.onSaveMergeResult();
					break;
				case PROCESS_UPDATA:
					mProcessListener.onSetProcessBar(mProcess);
					break;
				case SHOW_FIRST_IMAGE:
					mProcessListener.onShowFirstImage(mFirstImage);
					break;
				default:
					break;
				}
			}
		}
	};

	public interface JniCallBackListener {
		void onProcessUpdateListener(int process);

		void onShowFirstImageListener(Bitmap bitmap);
	}

	/**
	 * These four only post their code, so the listener is called later on the handler's thread.
	 */
	public void PicEditStart() {
		mHandler.sendEmptyMessage(PIC_EDIT_START);
	}

	public void PicEditFinish() {
		mHandler.sendEmptyMessage(PIC_EDIT_FINISH);
	}

	public void SaveDirect() {
		mHandler.sendEmptyMessage(SAVE_DIRECT);
	}

	public void SaveMergeResult() {
		mHandler.sendEmptyMessage(SAVE_MERGE_RESULT);
	}

	public void saveResult(String filepath) {
		if (mNative != null) {
			mNative.saveResultImage(filepath, null);
		}
	}

	public PicBest_PersonGroupInfo getAllPersonFaceInfo() {
		return mProcessResult;
	}

	/**
	 * Returns -1 before a process result exists; otherwise the native merge status, with the
	 * bitmap written into tempOut.
	 */
	public int getMergeResult(int personIndex ,int indexInPerosn, PicBest_NativeJni.OutBitmap tempOut) {
		if (mProcessResult != null) {
			return mNative
					.applyMerge(personIndex, indexInPerosn, tempOut);
		}
		return -1;
	}

	private PicBest_NativeJni.OutBitmap mMergeResult = null;

	public Bitmap getResultImage() {
		if (mMergeResult != null) {
			return mMergeResult.mBitmap;
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when no process result exists yet.
	 */
	public int getReferenceImageId() {
		if (mProcessResult != null) {
			return mProcessResult.getReferenceImageId();
		} else {
			return 0;
		}
	}

	private Vector<Rect> mFaceRectArray = null;
	private int mProcess = 0;
	private int mPersonNum = 0;

	/**
	 * Holds the engine lock that MergeTask takes while rebuilding the rectangles. Returns a new
	 * vector with only the persons that have at least one face, so face counts [2, 0, 1] return
	 * the rectangles at 0 and 2. Returns null before any rectangle list exists.
	 */
	public synchronized Vector<Rect> getRectVector() {
		if (mFaceRectArray != null) {
			int length = mFaceRectArray.size();
			Vector<Rect> tempFaceRectArray = new Vector<Rect>();
			for (int i = 0; i < length; i++) {
				int faceNum = mProcessResult.GetFaceGroupInfo()[i].GetFaceGroup().length;
				if (faceNum > 0) {
					tempFaceRectArray.add(mFaceRectArray.get(i));
				}
			}
			return tempFaceRectArray;
		}

		return mFaceRectArray;
	}

	public int getPersonNum() {
		return mPersonNum;
	}

	/**
	 * A single worker runs edit merges one at a time. A request only sets a dirty flag, so several
	 * StartMerge calls before it wakes collapse into one merge with the last IDs: (1,2) then (1,3)
	 * merges only (1,3).
	 */
	private class MergeTask extends Thread {
		private volatile boolean mActive = true;
		private volatile boolean mDirty = false;

		public void run() {
			while (mActive) {
				int personId;
				int faceId;
				synchronized (this) {
					if (!mActive) {
						break;
					}
					if (!mDirty) {
						// Blocks via ArcUtils.waitWithoutInterrupt, then loops to recheck both
						// flags.
						ArcUtils.waitWithoutInterrupt(this);
						continue;
					}
					// Cleared before the merge, so a request that arrives during the merge runs
					// once more; the IDs are read with the flag, under the lock StartMerge takes.
					mDirty = false;
					personId = mPersonId;
					faceId = mFaceId;
				}

				// The merge runs outside the worker's lock, so StartMerge is not blocked during
				// it.
				getMergeResult(personId, faceId, mMergeResult);
				PicBest_PersonGroupInfo tempPGI = mNative.getResultFaceInfo();

				synchronized (PicturesBestEngine.this) {
					if (mFaceRectArray == null) {
						mFaceRectArray = new Vector<Rect>();
					}

					mFaceRectArray.clear();

					// Rebuilt for mPersonNum persons without filtering; getRectVector filters the
					// list when it is read.
					for (int i = 0; i < mPersonNum; i++) {
						mFaceRectArray.add(tempPGI.GetFaceGroupInfo()[i]
								.getResFaceRect());
					}
				}

				// Each completed merge posts PIC_EDIT_FINISH.
				mHandler.sendEmptyMessage(PIC_EDIT_FINISH);
			}
		}

		public synchronized void notifyDirty() {
			mDirty = true;
			this.notifyAll();
		}

		/**
		 * A merge in progress completes before the loop sees the flag; unInit joins the thread
		 * after calling this.
		 */
		public synchronized void terminate() {
			mActive = false;
			this.notifyAll();
		}
	}
	
	private int mPersonId = 0;
	private int mFaceId = 0;
	/**
	 * The IDs are set under the worker's lock, so the worker reads both from the same call.
	 */
	public void StartMerge(int personid, int faceid) {
		synchronized (mMergeTask) {
			mPersonId = personid;
			mFaceId = faceid;
			
			mMergeTask.notifyDirty();
		}
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void setDebugable(int debugable) {
		if(mNative != null){
			mNative.setDebugable(debugable);
		}
	}
}
