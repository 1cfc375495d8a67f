/*
 * Lays shared articles out two per row, so the row count is half the item count rounded up and row
 * r shows items 2r and 2r+1. Each half shows a title, cover, author avatar and nickname, and opens
 * the article detail screen on tap. Each half also has a like button whose state lives in view
 * tags and is copied into the ShareContentInfo, so a rebuilt row shows the same count. Liking
 * starts a frame animation and unliking resets it, and each change is also sent through
 * ArticleManager.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.ArticleManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShareContentAdapter extends GenericListAdapter<ShareContentInfo> {

    private final static String TAG = ShareContentAdapter.class.getSimpleName();

    /**
     * Covers are stretched to the view bounds and given 8 px rounded corners; loading or a missing
     * URI shows the large empty picture, and a failure shows the network-error image.
     */
    private DisplayImageOptions coverOptions;
    /**
     * Avatars keep power-of-two downsampling without rounding, using the default avatar while
     * loading or for an empty URI.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Pixel height applied to both cover images in a row, fixed once in the constructor from the
     * screen width.
     */
    private int itemHeight;
    /**
     * Flat item index, not row index, of the last like button tapped; it stays -1 until any tap.
     */
    private int lastClickedPosition = -1;

    public ShareContentAdapter(Context context, List<ShareContentInfo> list) {
        super(context, list);
        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.ic_none_pic_big)
                .showImageForEmptyUri(R.drawable.ic_none_pic_big)
                        // 缓存
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // Round mask
                .displayer(new RoundedBitmapDisplayer(8)).build();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.user_avatar_default)
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                        // 缓存
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Takes 45 dp of margins off the screen width, halves it for one column and keeps 55
        // percent; e.g. 1080 px with 135 px of margin leaves 945, about 472 per column, and 0.55
        // of that truncates to 259.
        itemHeight = (int) (((ViewUtil2.getScreenWidth(context) - ViewUtil2.dpToPx(context, 45.0F)) / 2) * 0.55);
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last item still gets a row: 5 items give 2 + 1 = 3 rows, and 4 items
        // give 2.
        if(super.getCount() % 2 == 0){
            return super.getCount() / 2;
        }
        return super.getCount() / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // each row shows two items
        final int index = position * 2;
        // E.g. with 5 items, row 2 reads index 4 and item2 stays null because a size of 5 is not
        // greater than 5.
        final ShareContentInfo item1 = items.get(index);
        ShareContentInfo item2 = null;
        if(items.size() > index + 1){
            item2 = items.get(index + 1 );
        }

        // A fresh row is inflated on every call and convertView is not reused, so no listener, tag
        // or visibility from another row's binding carries over.
        convertView = View.inflate(context, R.layout.discover_share_list_item,null);

        RelativeLayout item1LL = (RelativeLayout) convertView.findViewById(R.id.item1);
        RelativeLayout item2LL = (RelativeLayout) convertView.findViewById(R.id.item2);

        // item1 is null only when the list holds a null entry at this index; item2 is also null
        // past the end of the list.
        if(item1 != null){
            // Fetched separately for each half and captured by that half's click listener, which
            // starts, stops or rewinds this same instance.
            final AnimationDrawable nimiDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.good_up_anim);

            item1LL.setVisibility(View.VISIBLE);
            TextView title = (TextView) convertView.findViewById(R.id.title1);
            title.setText(item1.getTitle());

            ImageView coverPic = (ImageView) convertView.findViewById(R.id.cover_pic1);
            ViewGroup.LayoutParams params = coverPic.getLayoutParams();
            // Overrides the layout's height so covers in every row share the height computed in
            // the constructor.
            params.height = itemHeight;
            coverPic.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(item1.getCoverPic(), coverPic, coverOptions);

            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar1);
            ImageLoader.getInstance().displayImage(item1.getAvatar(), avatar, avatarOptions);

            TextView nickName = (TextView) convertView.findViewById(R.id.name1);
            nickName.setText(item1.getNickname());

            item1LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"clk_TopWritings");
                    ArticleDetailActivity.start(context,item1);
                }
            });


            final RelativeLayout good_btn1 = (RelativeLayout) convertView.findViewById(R.id.good_btn1);
            final TextView good_num1 = (TextView) convertView.findViewById(R.id.good_num1);
            final ImageView good_img1 = (ImageView)convertView.findViewById(R.id.good_img1);

            good_num1.setText(formatGoodCount(item1.getGoods()));
            // The tag holds the exact count for the click handler, because the text may be capped
            // at 999+ and cannot be read back.
            good_num1.setTag(item1.getGoods());

            // An unliked item shows the animation at rest and a liked one shows the static liked
            // image; the button's Boolean tag records which state the click handler toggles from.
            if(item1.getmIsGood() == 0){
                good_img1.setImageDrawable(nimiDrawable);
                nimiDrawable.stop();
                good_btn1.setTag(false);
            }else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.good);
                good_img1.setImageDrawable(drawable);
                good_btn1.setTag(true);
            }

            good_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Own articles are recognised by nickname equality with the current user; such
                    // taps only show a message and change nothing.
                    if(item1.getNickname().equals(AppRoot.getUser().getNickname())){
                        ToastUtil.showToast("您不能喜欢自己的文章");
                        return;
                    }
                    lastClickedPosition = index;
                    // Unboxes the exact count stored in the tag when the row was bound or last
                    // toggled.
                    int goodCount = (int)good_num1.getTag();
                    if(!(boolean)good_btn1.getTag()){
                        // A like tap is ignored while this half's animation is already running.
                        if(nimiDrawable == null || nimiDrawable.isRunning()){
                            return;
                        }
                        nimiDrawable.start();
                        ArticleManager.getInstance().likeArticle(item1.getBlogID());
                        good_btn1.setTag(true);
                        // Text, tag and model all get the new count, e.g. 41 becomes 42, and the
                        // model's flag turns to 1, so a rebuilt row shows the liked state and
                        // count.
                        good_num1.setText(formatGoodCount(goodCount + 1));
                        good_num1.setTag(goodCount + 1);
                        item1.setmIsGood(1);
                        item1.setGoods(goodCount + 1);
                    }else{
                        ArticleManager.getInstance().cancelLikeArticle(item1.getBlogID());
                        // Unliking swaps back to the animation, which replaces the static liked
                        // image set at bind time, and rewinds it to its first frame before
                        // stopping so it shows at rest.
                        good_img1.setImageDrawable(nimiDrawable);
                        nimiDrawable.selectDrawable(0);
                        nimiDrawable.stop();
                        good_btn1.setTag(false);
                        // Mirrors the like branch in reverse: e.g. 42 goes back to 41 in the text,
                        // the tag and the model.
                        good_num1.setText(formatGoodCount(goodCount - 1));
                        good_num1.setTag(goodCount - 1);
                        item1.setmIsGood(0);
                        item1.setGoods(goodCount - 1);
                    }
                }
            });

        }

        if(item2 != null){
            final AnimationDrawable nimiDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.good_up_anim);

            item2LL.setVisibility(View.VISIBLE);
            TextView title = (TextView) convertView.findViewById(R.id.title2);
            title.setText(item2.getTitle());

            ImageView coverPic = (ImageView) convertView.findViewById(R.id.cover_pic2);
            ViewGroup.LayoutParams params = coverPic.getLayoutParams();
            params.height = itemHeight;
            coverPic.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(item2.getCoverPic(), coverPic, coverOptions);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar2);
            ImageLoader.getInstance().displayImage(item2.getAvatar(), avatar, avatarOptions);
            TextView nickName = (TextView) convertView.findViewById(R.id.name2);
            nickName.setText(item2.getNickname());
            // A final copy of item2, because item2 is reassigned above and so cannot be captured
            // by the listeners.
            final ShareContentInfo shareContentInfo = item2;
            item2LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"clk_TopWritings");
                    ArticleDetailActivity.start(context,shareContentInfo);
                }
            });
            final RelativeLayout good_btn2 = (RelativeLayout) convertView.findViewById(R.id.good_btn2);
            final TextView good_num2 = (TextView) convertView.findViewById(R.id.good_num2);
            final ImageView good_img2 = (ImageView) convertView.findViewById(R.id.good_img2);
            good_num2.setText(formatGoodCount(item2.getGoods()));
            good_num2.setTag(item2.getGoods());


            if(item2.getmIsGood() == 0){
                good_img2.setImageDrawable(nimiDrawable);
                nimiDrawable.stop();
                good_btn2.setTag(false);
            }else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.good);
                good_img2.setImageDrawable(drawable);
                good_btn2.setTag(true);
            }
            good_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shareContentInfo.getNickname().equals(AppRoot.getUser().getNickname())){
                        ToastUtil.showToast("您不能喜欢自己的文章");
                        return;
                    }
                    // The second half's flat index is one past the first half's.
                    lastClickedPosition = index + 1;
                    int goodCount = (int)good_num2.getTag();
                    if(!(boolean)good_btn2.getTag()){
                        if(nimiDrawable == null || nimiDrawable.isRunning()){
                            return;
                        }
                        nimiDrawable.start();
                        ArticleManager.getInstance().likeArticle(shareContentInfo.getBlogID());
                        good_btn2.setTag(true);
                        good_num2.setText(formatGoodCount(goodCount + 1));
                        good_num2.setTag(goodCount + 1);
                        shareContentInfo.setGoods(goodCount + 1);
                        shareContentInfo.setmIsGood(1);
                    }else{
                        ArticleManager.getInstance().cancelLikeArticle(shareContentInfo.getBlogID());
                        good_img2.setImageDrawable(nimiDrawable);
                        nimiDrawable.selectDrawable(0);
                        nimiDrawable.stop();
                        good_btn2.setTag(false);
                        good_num2.setText(formatGoodCount(goodCount - 1));
                        good_num2.setTag(goodCount - 1);
                        shareContentInfo.setmIsGood(0);
                        shareContentInfo.setGoods(goodCount - 1);
                    }
                }
            });
        }
        return convertView;
    }
    /**
     * Caps the displayed count: 999 shows as 999 and 1000 as 999+; negative counts print as they
     * are.
     */
    private String formatGoodCount(int goodCount) {
        return goodCount > 999 ? "999+": String.valueOf(goodCount);
    }

    public void pauseAll() {
    }

    public void releaseAll() {

    }

}
