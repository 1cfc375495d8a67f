/*
 * Screen for one sport item: subclasses fill in the views and play video, while this class
 * downloads the demonstration file into app-private storage, scales still pictures to the
 * ImageView width and animates GIF frames. Worker code only posts message codes to mhandler, which
 * runs on the main looper. There it loads the bean from the database, writes a bean fetched from
 * the network back to the database, starts a PlayGifTask or shows a scaled picture. The fields
 * bean, fileName, videoUrl and dongZuoUrl are shared by the download thread, the handler and the
 * click handler.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.CommonUtil;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.GifHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 运动项目界面
 */
public abstract class SportInfoBaseActivity extends ActivityBase {

	/** 标识ID */
	public int msportId = -1;

	/**
	 * Current sport record. The SPORTINFO_MESS_FROM_DB case replaces it from the database, the
	 * SPORTINFO_MESS_FROM_NET case saves it, and onClick reads its video URL.
	 */
	public SportInfoBean bean;

	/**
	 * Keeps the running animation so it can be stopped later.
	 */
	public PlayGifTask mGifTask;

	String videoUrl;
	String dongZuoUrl;
	int calory;
	int suggDuration;
	int suggRate;
	Bitmap newbmp;
	InputStream is;
	LinearLayout sportinfo_load_data_id;
	/**
	 * Name last computed by getNetStream. The SPORTINFO_PLAYGIF and SPORTINFO_VIDEOPIC cases open
	 * or scale the file with this name.
	 */
	String fileName;

	ProgressBar sportinfo_progressBar;
	ImageView sportinfo_gif;
	ImageView playvideo_click_btn;

	/**
	 * These message codes are matched in mhandler.handleMessage and carry no data, so each handler
	 * case reads its inputs from the fields.
	 */
	final public int SPORTINFO_VIDEOPIC = 4;
	final public int SPORTINFO_MESS_FROM_NET = 1;
	final public int SPORTINFO_MESS_FROM_DB = 2;
	final public int SPORTINFO_PLAYGIF = 3;
	final public int SPORTINFO_SHOW_NORMAL_PIC = 5;
	String TAG = "SportInfoBaseActivity";

	/**
	 * 在后台线程下载动作示例，完成后通知界面显示
	 * */
	public void playGif(final String dongZuoUrl) {

		Thread t = new Thread() {
			@Override
			public void run() {
				int index = dongZuoUrl.lastIndexOf(".");

				// The extension is taken from the last dot, so ".../move.GIF" gives ".GIF".
				String houZui = dongZuoUrl.substring(index);

				getNetStream(dongZuoUrl);
				// getNetStream swallows IO errors, so this existence check is what detects a
				// failed download, and the thread then ends without posting any message.
				if (!getFileStreamPath(FileUtils.getFileName(dongZuoUrl)).exists()) {
					return;
				}

				// The comparison ignores case, and any other extension goes to the static picture
				// path.
				if (houZui.equalsIgnoreCase(".gif")) {

					mhandler.sendEmptyMessage(SPORTINFO_PLAYGIF);
				} else {
					mhandler.sendEmptyMessage(SPORTINFO_SHOW_NORMAL_PIC);
				}
			}
		};
		t.start();
	}

	/**
	 * 获取动作示例的内容
	 * */
	public void getNetStream(String neturl) {

		// The local name depends only on the URL, so a URL that was already downloaded skips the
		// network entirely.
		fileName = FileUtils.getFileName(neturl);
		File file = this.getFileStreamPath(fileName);
		if (!file.exists()) {
			Log.i("SportInfoActivity", "name" + fileName);

			try {
				URL url = new URL(neturl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();

				InputStream is = con.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Data goes to a .tmp file that is renamed only after the stream ends, so a
				// partial download never passes the exists() checks.
				String tmpName = fileName + ".tmp";
				FileOutputStream bos = null;
				try {
					bos = this.openFileOutput(tmpName,
							MODE_PRIVATE);
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
						bos.flush();
					}
				} finally {
					try {
						is.close();
					} finally {
						if (bos != null) {
							bos.close();
						}
					}
				}
				// The boolean result of renameTo is not checked. If the rename fails, callers see
				// no file.
				this.getFileStreamPath(tmpName).renameTo(file);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 调整所有图片比例
	 * */
	public void setScalePic(String name) {
		File file = this.getFileStreamPath(name);
		if (file.exists()) {
			// The target width is the view's width at call time. The same factor is applied to
			// both axes to keep the aspect ratio, so a 200x100 image in a 400-pixel view becomes
			// 400x200.
			int rulewidth = sportinfo_gif.getWidth();
			String path = file.getPath();

			Bitmap bmp = BitmapFactory.decodeFile(path);// 创建bitmap图片对象
			if (bmp == null) {
				// An undecodable file still makes the loading area clickable again.
				sportinfo_load_data_id.setClickable(true);
				return;
			}

			int optwidth = bmp.getWidth();
			int opthight = bmp.getHeight();

			Matrix matrix = new Matrix();

			float ScaleWidth = ((float) rulewidth) / optwidth;

			matrix.postScale(ScaleWidth, ScaleWidth);
			if (optwidth > 0 && opthight > 0) {
				SoftReference<Bitmap> newbmp = new SoftReference<Bitmap>(
						Bitmap.createBitmap(bmp, 0, 0, optwidth, opthight,
								matrix, true)); // 以原图像为模板创建并设置大小，同时定义matrix算法，然后创建新的图像。
				// The source is recycled once a separate scaled copy exists.
				if (newbmp.get() != bmp) {
					bmp.recycle();
				}

				sportinfo_gif.setImageBitmap(newbmp.get());
				sportinfo_load_data_id.setClickable(true);
			} else {
				// An image with a zero dimension hides the view instead of being scaled.
				sportinfo_gif.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 用于在内容界面获取数据之后进行所有控件的填充，
	 * */
	public abstract void setViewContent(SportInfoBean bean);

	/**
	 * 用于在跳转页面中播放视频
	 * */
	public abstract void playVideo(String videoPath);

	public abstract void playWebVideo(String videoPath);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.playvideo_click_btn:// 播放视频
			// Offline clicks do nothing, and a null video URL from bean is ignored.
			if (NetWork.isConnected(this)) {
				videoUrl = bean.getShipin();
				Log.i(TAG, "videoUrl" + videoUrl);
				if (videoUrl != null) {

					playWebVideo(videoUrl);
				}

			}
			break;
		}

	}

	/** 用于依据后台请求获取的数据进行控件的显示 */
	Handler mhandler = new Handler(Looper.getMainLooper()) {
		// The handler is bound to the main looper, so these view updates may be triggered from the
		// download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPORTINFO_MESS_FROM_NET:

				if (bean != null) {
					// The network copy is stored under msportId before it is shown.
					Dao.getSportInfoDao().updateSport(msportId, bean);
					/** 用于前台界面填充 */
					setViewContent(bean);
				}

				break;
			case SPORTINFO_MESS_FROM_DB:

				sportinfo_progressBar.setVisibility(View.GONE);
				bean = Dao.getSportInfoDao().getBySportId(msportId);
				Log.i(TAG, "createImgGetter");
				if (bean != null) {
					// 用数据库中的数据进行展现
					setViewContent(bean);
				}
				break;

			case SPORTINFO_PLAYGIF:
				// 显示动画的地方
				if (fileName != null) {
					FileInputStream isf = null;
					try {
						// A missing file is only printed, and isf stays null when it is handed to
						// CommonUtil.getGif.
						isf = openFileInput(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					GifHelper.GifFrame[] frames = CommonUtil.getGif(isf);

					// A null frame array leaves the view unchanged.
					if (frames == null) {
						return;
					}
					mGifTask = new PlayGifTask(sportinfo_gif, frames);
					mGifTask.start();

				}
				break;
			case SPORTINFO_VIDEOPIC:
				setScalePic(fileName);
				// The play button appears only for URLs longer than 6 characters, but the listener
				// is set either way.
				if (videoUrl.length() > 6) {

					playvideo_click_btn.setVisibility(View.VISIBLE);
				}
				playvideo_click_btn.setOnClickListener(SportInfoBaseActivity.this);
				break;
			case SPORTINFO_SHOW_NORMAL_PIC:
				/**把动作示例的图片显示在插件里面*/
				String dongZuoPi=FileUtils.getFileName(dongZuoUrl);
				setScalePic(dongZuoPi);
				break;
			}
		}
	};

	/**
	 * Animates frames by reposting itself on the ImageView's queue with each frame's delay. start
	 * queues the first frame, and stop cancels pending posts and recycles the frame bitmaps.
	 */
	class PlayGifTask implements Runnable {

		ImageView iv;
		int i = 0;
		GifHelper.GifFrame[] frames;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			this.iv = iv;
			this.frames = frames;
		}

		public void run() {

			// A recycled frame is not drawn but still keeps its delay in the cycle.
			if (!frames[i].image.isRecycled()) {
				iv.setImageBitmap(frames[i].image);
			}

			// The delay used is the one of the frame just shown, and then the index wraps. With 3
			// frames, i runs 0, 1, 2, 0.
			iv.postDelayed(this, frames[i++].delay);
			i %= frames.length;
		}

		public void start() {
			iv.post(this);
		}

		public void stop() {
			if (iv != null) {
				iv.removeCallbacks(this);
			}
			// After stop the task holds neither the view nor the frames, so it cannot be
			// restarted.
			iv = null;
			if (frames != null) {
				for (GifHelper.GifFrame tmpFrame : frames) {
					if (tmpFrame.image != null && !tmpFrame.image.isRecycled()) {
						tmpFrame.image.recycle();
						tmpFrame.image = null;
					}
				}
				frames = null;
			}
		}
	}
}
