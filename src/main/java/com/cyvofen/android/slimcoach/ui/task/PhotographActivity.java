/*
 * Lets the user pick or retake a photo for one task day, saves it under a stage-and-day .jpg file
 * name and shows it in a curtain view. The picker is opened through MediaUtils, and its result
 * goes from onActivityResult to PhotoManager, whose REQUEST_CODE_RESULT message to handler carries
 * the bitmap that is saved over photoSDPath before the view is refreshed. Finishing uploads the
 * file, reads the returned URL and posts that URL in a second request, while a ten-second timer on
 * handler closes the progress dialog. The saved path and URL are joined into the task log value,
 * which updatePhotoView splits again to restore an earlier photo.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.syviza.cache.bitmap.ImageManager;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonBase;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.party.UploadAvatarBean;
import com.cyvofen.android.slimcoach.bean.party.UserAvatar;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.PhotoManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.ImagePostTask;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import lib.cache.bitmap.utils.ImageUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.view.CurtainView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class PhotographActivity extends TaskSubActivityBase {

	private static final String TAG = "PhotographActivity";

    /**
     * Given handler and a square crop size in init, and fed every activity result, so picked
     * images come back through handler's REQUEST_CODE_RESULT case.
     */
    PhotoManager mManager;
	Button mRetakeBtn, mSelectBtn, mDoneBtn;
	ImageButton mTakePhoto;
	LinearLayout mBtnLayout, mCameraLayout;
	CurtainView mCurtain;

	/**
	 * Progress dialog shown during upload; dismissDlg sets it to null, so a later dismiss from the
	 * timeout or the observer does nothing.
	 */
	ProgressDialog uploadImgDlg = null;
	
	boolean isCut = false;
	/**
	 * Local file for the current stage and day, recomputed by updateView; replaced by savePhoto's
	 * return value, so it becomes null if saving fails.
	 */
	private String photoSDPath = null;
	/**
	 * Remote URL from the first upload reply; sent in the second request and appended to the log
	 * value by getNewLog.
	 */
	String photoUrl = null;
	Bitmap photo = null;
	/**
	 * Set only after the second request succeeds; read by the upload timeout to decide whether to
	 * show the failure toast.
	 */
	boolean photoUploaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photograph);

		init();
	}

	void init() {
		super.initBase();
        mManager = new PhotoManager(this);
        mManager.setHandler(handler);
        // The device width is used for both sides, giving a square crop.
        mManager.setCropSize(DeviceConf.getWidth(), DeviceConf.getWidth());

		mCurtain = (CurtainView) findViewById(R.id.curtain_view);
		mTakePhoto = (ImageButton) findViewById(R.id.take_photo);
		mRetakeBtn = (Button) findViewById(R.id.retake);
		mDoneBtn = (Button) findViewById(R.id.btn_done_task);
		mSelectBtn = (Button) findViewById(R.id.select_btn);
		
		mBtnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		mCameraLayout = (LinearLayout) findViewById(R.id.camera_layout);

		mRetakeBtn.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		mDoneBtn.setOnClickListener(this);
		mSelectBtn.setOnClickListener(this);

		updateView();
	}

	@Override
	public void updateView() {
		// getPhotoPath falls back to the saved schedule stage and day when either id is not
		// positive.
		photoSDPath = getPhotoPath(UserInfo.get().getStageId(mDayId), mDayId);
		updatePhotoView();
	}

	@Override
	public void onClick(View v) {
        // Retake runs the same picker flow as select, and the new image is saved over the file at
        // photoSDPath.
        if (mSelectBtn == v || mRetakeBtn == v) {
        		selectPhoto();
        	
		} else if (mDoneBtn == v) {
			// The upload starts only when connected; otherwise only the toast is shown and nothing
			// is sent.
			if (NetWork.isConnected(this)) {
				uploadPhoto(photoSDPath);
			} else {
				ToastManager.show(this, R.string.network_disabled);
			}
		}
	} 
	
	void selectPhoto() {
	    // The temp file is deleted before the picker opens, so no earlier file remains at the path
	    // PhotoManager is given.
	    String tempPath = MediaUtils.getPhotoTempPath();
        FileUtils.deleteFile(tempPath);
        mManager.setTempPath(tempPath);
        MediaUtils.selectImage(this, 11);
        
	}
    
    /**
     * Returns the path ImageUtils reports for the saved file, or null when photo is null or saving
     * throws; the handler stores this result as photoSDPath.
     */
    public String savePhoto(final Bitmap photo, String destPath) {
        if (photo == null) {
            return null;
        }
        try {
            return ImageUtils.saveDestImage(photo, destPath, 50, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Passes the device width and height to ImageUtils with the bitmap; returns null if ImageUtils
     * throws IOException.
     */
    String saveImage(final Bitmap photo, String destPath) {
    	int width = SlimConf.getDeviceWidth();
    	int height = SlimConf.getDeviceHeight();
    	String srcPath = null;
		try {
			srcPath = ImageUtils.saveImage(photo, destPath, width, height, 500);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return srcPath;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoManager sees the result first, and for a picked image it reports back through
        // handler.
        mManager.processData(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

	private void updatePhotoView() {
    	boolean hasPhoto = false;
        // Sources are tried in order: the file for this stage and day, then the local path in the
        // earlier log, then that log's remote URL; hasPhoto records whether any of them was used.
        photo = ImageUtils.getBitmap(photoSDPath);
        if (photo != null) {
        		mCurtain.setImage(photo);
        		hasPhoto = true;
        } else {
        		mCurtain.setImage(R.drawable.with_map_photogragh);
        		if (mOriginalLog != null && !TextUtils.isEmpty(mOriginalLog.getValue())) {
	        			// log value is "<local path> #&&# <remote url>", the url part is optional
	        			String[] urls = mOriginalLog.getValue().split(" #&&# ");
	        			// A value with no separator splits into one element, so photoUrl stays
	        			// null; this local photoUrl shadows the field, so a URL read here is not
	        			// reused by getNewLog.
	        			String SDPath = urls[0];
	        			String photoUrl = urls.length > 1 ? urls[1] : null;
	        			photo = ImageUtils.getBitmap(SDPath);
	        			if (photo != null) {
	                        mCurtain.setImage(photo);
	                        hasPhoto = true;
	        			} else {
	        				if (!TextUtils.isEmpty(photoUrl) && NetWork.isConnected(this)) {
	        					// The remote load counts as having a photo as soon as it is
	        					// requested.
	        					ImageManager.get(this).loadImage(this, mCurtain.getImage(), photoUrl);
	        					hasPhoto = true;
	        				}
	        			}
        		}
        }
        
        // A finished task hides every input and shows only the state button; an unfinished one
        // shows the buttons when a photo exists, or the consult view and camera layout when it
        // does not.
        boolean done = mTask.isDone();
		if (done) {
			mConsult.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.GONE);
			mStateBtn.setVisibility(View.VISIBLE);
			mCameraLayout.setVisibility(View.GONE);		
		} else {
			if (hasPhoto) {
				mConsult.setVisibility(View.GONE);
				mBtnLayout.setVisibility(View.VISIBLE);
				mCameraLayout.setVisibility(View.GONE);		
			} else {
				mConsult.setVisibility(View.VISIBLE);
				mBtnLayout.setVisibility(View.GONE);
				mCameraLayout.setVisibility(View.VISIBLE);		
			}
		}
		// Done can only be pressed when some photo source was found.
		mDoneBtn.setEnabled(hasPhoto);
    }

    @Override
    public TaskLog getNewLog() {
        TaskLog logBase = null;
        // Without a path no log is built and null is returned.
        if (photoSDPath != null) {
            logBase = getLogBase();
            StringBuffer value = new StringBuffer();
            // Writes the same "path #&&# url" form that updatePhotoView splits; the separator is
            // added only when a URL exists.
            value.append(photoSDPath);
            if (!TextUtils.isEmpty(photoUrl)) {
                value.append(" #&&# ");
                value.append(photoUrl);
            }
            logBase.setValue(value.toString());
        }
        return logBase;
    }
    
    @Override
    public void doneTask() {
        super.doneTask();
        // Retake is hidden once the task is finished.
        mRetakeBtn.setVisibility(View.GONE);
    }
    
    void dismissDlg() {
    		if (uploadImgDlg != null && uploadImgDlg.isShowing()) {
    			uploadImgDlg.dismiss();
    			uploadImgDlg = null;
    		}
    }
    
    void uploadPhoto(final String path) {
    		String url = ServerUrl.uploadAvatar;
    		// The first request posts the file at path to the upload address and parses the reply
    		// as UploadAvatarBean; an empty reply shows the no-network toast, and a parse error is
    		// only printed.
    		ImagePostTask req = new ImagePostTask(this, path) {
    			@Override
    			public void handleResult(String result) {
    				if (!TextUtils.isEmpty(result)) {
    					try {
							Gson gson = new Gson(); 
		    				UploadAvatarBean avatar = gson.fromJson(result, parseType());
	    					PhotographActivity.this.uploadPhotoUrl(avatar);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				} else {
    		            ToastManager.show(PhotographActivity.this, R.string.network_disabled);
    				}
    			}
    		};
    		req.execute(url);
    		
    		// Done stays disabled until the observer in uploadPhotoUrl or a later updatePhotoView
    		// enables it again.
    		mDoneBtn.setEnabled(false);
    		uploadImgDlg = DialogManager.showProgressDlg(PhotographActivity.this, R.string.uploading_img_prompt);
    		// upload timeout
    		handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					PhotographActivity.this.dismissDlg();
					if (photoUploaded) {
						PhotographActivity.this.dismissDlg();
					} else {
                        ToastManager.show(PhotographActivity.this, R.string.img_upload_failed);
					}
				}}, 10000L);
    }
    
    public void uploadPhotoUrl(final UploadAvatarBean avatar) {
        // Stops without a message unless success is 1 and data is present; the URL is stored in
        // the field before formatData reads it for the second request.
        if (avatar != null && avatar.getSuccess() == 1) {
            UserAvatar data = avatar.getData();
            if (data != null) {
                photoUrl = avatar.getData().getUrl();
            } else {
                return;
            }
        } else {
            return;
        }

        Observer observer = new Observer() {
            @Override
            public void post(int id, Object result) {
                // A reply that is not a successful GsonBase, null included, is only logged; the
                // dialog is closed and Done enabled again either way.
                GsonBase base = (GsonBase) result;
                if (null != base && base.isSuccess()) {
                    // Message 1 goes to the base class's mHandler, not to this class's handler.
                    mHandler.sendEmptyMessage(1);
                    photoUploaded = true;
                } else {
                    Log.e(TAG, "upload iphotoUrl result base= " + base);
                }
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        PhotographActivity.this.dismissDlg();
                        mDoneBtn.setEnabled(true);
                    }});
            }
        };

        ReqPostTask req = new ReqPostTask(this, observer) {
            
            @Override
            public Type parseType() {
                return null;
            }
            
            @Override
            public Map<String, String> formatData() {
                Map<String, String> formatData = formatDataBase();
                // Adds the photo URL to the base form fields.
                formatData.put("photo", PhotographActivity.this.photoUrl);
                return formatData;
            }
        };

        req.execute(ServerUrl.uploadPhoto);
    }
    

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PhotoManager.REQUEST_CODE_RESULT:
                	// The bitmap is written over photoSDPath and the view reloaded from that file;
                	// a null bitmap is only logged.
                	photo = (Bitmap)msg.obj;
                    if (photo != null) {
                        photoSDPath = savePhoto(photo, photoSDPath);
                        updatePhotoView();
                    } else {
                        Log.d(TAG, "REQUEST_RESULT_CODE is null ");
                    }
            		break;
            }
        }
    }; 

	    /**
     * 获取图片的路径
     */
    public String getPhotoPath(int stageId, int dayId) {
        // Example: stage 2 and day 5 give slim_photo_2_5.jpg in the records directory; either id
        // at zero or below switches both parts to the saved schedule values.
        StringBuffer name = new StringBuffer();
        name.append("slim_photo");
        if (stageId > 0 && dayId > 0) {
            name.append("_" + stageId + "_" + dayId + ".jpg" );
        } else {
        		name.append("_" + PrefConf.getScheduleStage() + "_" + PrefConf.getScheduleDay() + ".jpg" );
        }
        return new StringBuilder().append(MediaUtils.getPhotosRecordsPath()).append(name.toString()).toString();
    }
}
