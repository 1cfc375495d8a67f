package com.cyvofen.android.slimcoach.ui.view.record;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ImageFolder;
import com.cyvofen.android.slimcoach.bean.ImageItem;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowLocalImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.TakePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.user.AuthenticateApplyNextActivity;
import com.cyvofen.android.slimcoach.util.MediaUtils;

import adapter.FolderAdapter;
import adapter.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPictureActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = SelectPictureActivity.class.getSimpleName();
    public static final String MAX_NUM_KEY = "intent_max_num";
    public static final String SELECTED_PICTURE_KEY = "intent_selected_picture";
    public static final int REQUEST_CROP = 1001;
    private static final int REQUEST_PERMISSION = 100;

    private ImageView backButton;
    private TextView rightTitleView;
    private GridView imageGrid;
    private ImagePickerAdapter imageAdapter;
    private Button folderButton;
    private TextView previewView;
    private ListView folderList;
    private FolderAdapter folderAdapter;
    private ImageFolder allImagesFolder;
    private ImageFolder currentFolder;
    private boolean multiSelect;
    private int maxNum = 9;
    private String fromView;
    private String imagePath;
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);

        // The limit defaults to 9 when the caller sends none. The caller must supply fromview,
        // because it is compared with equals below.
        maxNum = getIntent().getIntExtra(MAX_NUM_KEY, 9);
        fromView = getIntent().getStringExtra("fromview");

        // Any caller not listed here, for example AuthenticateApplyNextActivity, leaves
        // multiSelect false and gets single-pick behaviour. Article share uses multi-select only
        // when its limit is exactly 9; maxNum 1, for example, gives single pick and the crop flow.
        if (fromView.equals(EditPartActivity.TAG)) {
            multiSelect = true;
        } else if (fromView.equals(EditArticleShareActivity.TAG)) {
            multiSelect = maxNum == 9;
        } else if (fromView.equals(EditGroupContentActivity.TAG)) {
            multiSelect = true;
        } else if (fromView.equals(TopicEditPostActivity.TAG)) {
            multiSelect = true;
        } else if (fromView.equals(SlimCampEditPostActivity.TAG)) {
            multiSelect = true;
        } else if (fromView.equals(ThinMomentsPublishActivity.TAG)) {
            multiSelect = true;
        } else if (fromView.equals(TakePhotoActivity.TAG)) {
            multiSelect = true;
        }

        // initViews must run before bindListeners, because bindListeners registers on the views
        // that initViews looks up.
        initViews();
        bindListeners();
    }

    /**
     * Left empty because the views are built in onCreate through initViews.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        // The crop target path is kept across recreation, so onActivityResult can still find the
        // cropped file.
        bundle.putString("imageName", imagePath);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        imagePath = bundle.getString("imageName");
        super.restoreState(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.tv_actionbar_right_title:
                // Every listed caller except article share gets the selected paths back as the
                // result extra; article share instead opens EditPartActivity with them and names
                // this page as the source.
                if (fromView.equals(EditPartActivity.TAG)) {
                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();
                } else if (fromView.equals(EditArticleShareActivity.TAG)) {
                    Intent intent = new Intent(this, EditPartActivity.class);
                    intent.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    intent.putExtra("fromview", TAG);
                    startActivity(intent);
                    finish();
                } else if (fromView.equals(EditGroupContentActivity.TAG)) {
                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();

                } else if (fromView.equals(TopicEditPostActivity.TAG)) {
                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();
                } else if (fromView.equals(SlimCampEditPostActivity.TAG)) {
                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();
                } else if (fromView.equals(ThinMomentsPublishActivity.TAG)) {

                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();

                } else if (fromView.equals(TakePhotoActivity.TAG)) {
                    Intent data = new Intent();
                    data.putExtra(SELECTED_PICTURE_KEY, imageAdapter.getSelectedPaths());
                    this.setResult(RESULT_OK, data);
                    this.finish();
                }
                break;
            case R.id.btn_select:
                // The folder button toggles the folder list. A visible list slides out and is then
                // hidden; a hidden list is shown, slides in, and has the current folder marked.
                if (folderList.getVisibility() == View.VISIBLE) {
                    createPasswordTipDialog();
                } else {
                    folderList.setVisibility(View.VISIBLE);
                    checkAutoLogin();
                    folderAdapter.setSelectedFolder(currentFolder);
                    folderAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_preview:
                // Preview opens the viewer on the selected paths only, passing the same list both
                // as the images to show and as the current selection.
                ShowLocalImagesActivity.start(this, imageAdapter.getSelectedPaths(), maxNum,
                        imageAdapter.getSelectedPaths());
                break;
        }

    }

    /**
     * 文件夹列表从底部滑入
     */
    public void checkAutoLogin() {
        // Slides the list from one full height of itself below its place up to its place, over 200
        // ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);


        animation.setDuration(200);


        folderList.startAnimation(animation);

    }

    /**
     * 文件夹列表向底部滑出并隐藏
     */
    public void createPasswordTipDialog() {


        // Reverse slide, down by the list's own height; the list stays visible while it moves and
        // is set GONE only in onAnimationEnd.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        animation.setDuration(200);

        folderList.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Images load only if storage permission was granted; on denial the folder list
                // holds just the all-images entry. Both adapters are refreshed because they were
                // built before the grant arrived.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImages();

                    imageAdapter.notifyDataSetChanged();
                    folderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initViews() {
        // The all-images folder is added first, so position 0 of the folder list shows every
        // image.
        allImagesFolder = new ImageFolder();
        allImagesFolder.setDir(File.separator + getResources().getString(R.string.str_select_picture_select));
        currentFolder = allImagesFolder;
        folders.add(allImagesFolder);

        //权限动态申请
        folderButton = (Button) findViewById(R.id.btn_select);
        // When permission is already granted, images load here synchronously, before the adapters
        // below are built on currentFolder and folders.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }

        backButton = (ImageView) findViewById(R.id.iv_actionbar_left);
        rightTitleView = (TextView) findViewById(R.id.tv_actionbar_right_title);
        // The counter shows selected out of maximum, starting at 0; in multi mode confirm starts
        // disabled.
        rightTitleView.setText(String.format(getString(R.string.str_select_picture_right_title), 0, maxNum));

        if (multiSelect) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setEnabled(false);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }

        imageGrid = (GridView) findViewById(R.id.gv_pic);
        imageAdapter = new ImagePickerAdapter(this, currentFolder, maxNum, multiSelect,
                new ImagePickerAdapter.SelectionListener() {
                    @Override
                    public void onSelectedCountChanged(int count) {
                        // Preview and confirm stay enabled only while at least one image is
                        // selected; for example, count 2 with maxNum 9 puts 2 and 9 into the
                        // title.
                        if (count > 0) {
                            previewView.setEnabled(true);
                            rightTitleView.setEnabled(true);
                        } else {
                            previewView.setEnabled(false);
                            rightTitleView.setEnabled(false);
                        }

                        rightTitleView.setText(String.format(getString(R.string.str_select_picture_right_title), count, maxNum));
                    }
                });
        imageGrid.setAdapter(imageAdapter);

        folderList = (ListView) findViewById(R.id.lv_folder);
        previewView = (TextView) findViewById(R.id.tv_preview);

        if (multiSelect) {
            previewView.setVisibility(View.VISIBLE);
            previewView.setEnabled(false);
        } else {
            previewView.setVisibility(View.GONE);
        }

        folderAdapter = new FolderAdapter(this, currentFolder, folders);
        folderList.setAdapter(folderAdapter);
    }

    private void bindListeners() {
        previewView.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi mode opens the viewer at the tapped position over every path in the
                // current folder and carries the current selection; the result comes back through
                // onActivityResult.
                if (multiSelect) {
                    List<String> paths = new ArrayList<String>();
                    for (int i = 0; i < currentFolder.images.size(); i++) {
                        paths.add(currentFolder.images.get(i).getPath());
                    }
                    ShowLocalImagesActivity.startAtSite(SelectPictureActivity.this, paths, maxNum, position,
                            imageAdapter.getSelectedPaths());
                } else {
                    if (fromView.equals(AuthenticateApplyNextActivity.TAG)) {
                        String path = imageAdapter.getFolder().images.get(position).getPath();

                        Intent intent = new Intent();
                        intent.putExtra("result", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        createImageFile();
                        String path = imageAdapter.getFolder().images.get(position).getPath();

                        Crop.of(Uri.fromFile(new File(path.substring(6))), Uri.fromFile(new File(imagePath)))
                                .withAspect(16, 9)
                                .withMaxSize(1080, 608)
                                .start(SelectPictureActivity.this, REQUEST_CROP);

                    }
                }
            }
        });

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a folder hides the list, points the grid at that folder's images, and
                // shows the folder name on the button.
                currentFolder = folders.get(position);
                createPasswordTipDialog();

                imageAdapter.setFolder(currentFolder);
                imageAdapter.notifyDataSetChanged();
                folderButton.setText(currentFolder.getName());
            }
        });
    }

    private void createImageFile() {
        // Builds a timestamped .jpeg path in a "shoushouImage" directory under external storage
        // and creates the directory if needed; loadImages skips paths containing "shoushou", so
        // these outputs never appear in the picker.
        String imageFileDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "shoushouImage";
        File file = new File(imageFileDir, System.currentTimeMillis() + ".jpeg");
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        imagePath = file.getPath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ShowLocalImagesActivity.REQUEST_CODE_SHOW_LOCAL_IMAGES) {
                // The viewer's returned list replaces the whole selection, and the counter and
                // buttons are recomputed from its size.
                imageAdapter.getSelectedPaths().clear();

                ArrayList<String> selectedImages
                        = (ArrayList<String>) data
                        .getSerializableExtra("EXTRA_KEY_SELECTED_IMAGES");

                if (selectedImages.size() > 0) {
                    previewView.setEnabled(true);
                    rightTitleView.setEnabled(true);
                } else {
                    previewView.setEnabled(false);
                    rightTitleView.setEnabled(false);
                }

                rightTitleView.setText(String.format(getString(R.string.str_select_picture_right_title), selectedImages.size(), maxNum));

                imageAdapter.setSelectedPaths(selectedImages);
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CROP) {
                MediaUtils.compressPortraitCover(imagePath);
                Intent intent = new Intent();
                intent.putExtra("result", "file://" + imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void loadImages() {
        HashMap<String, Integer> dirPaths = new HashMap<String, Integer>();

        // Queries the file path of every image, newest first by date added; the empty selection
        // string adds no filter.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images
                .Media.DATA}, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                // 每一张图片
                String path = "file://" + cursor.getString(dataIndex);

                // inJustDecodeBounds reads only the image size without loading pixels; a file that
                // cannot be decoded reports -1 and is skipped, as is any path containing
                // "shoushou".
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cursor.getString(dataIndex), options);

                if (options.outWidth >= 0 && options.outHeight >= 0 && !path.contains("shoushou")) {

                    // 处理所在目录下的全部图片
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        String parentPath = parentFile.getAbsolutePath();
                        allImagesFolder.images.add(new ImageItem(path));

                        ImageFolder folder;
                        // dirPaths maps each directory to its index in folders, so each directory
                        // gets exactly one ImageFolder. That folder is created at the directory's
                        // first image in the newest-first order, and this image becomes its cover.
                        // Every kept image is also added to the all-images folder.
                        if (dirPaths.containsKey(parentPath)) {
                            folder = folders.get(dirPaths.get(parentPath));
                        } else {
                            folder = new ImageFolder();
                            folder.setDir(parentPath);
                            folder.setFirstImagePath(path);
                            folders.add(folder);
                            dirPaths.put(parentPath, folders.indexOf(folder));
                        }
                        folder.images.add(new ImageItem(path));
                    }
                }
            } while (cursor.moveToNext());
        }

        // The cursor is closed whether or not it held any rows.
        if (cursor != null)
            cursor.close();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
