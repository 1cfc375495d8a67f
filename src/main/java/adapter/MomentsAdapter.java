/*
 * Binds moment posts into feed rows showing avatar, level icon, nickname, text, up to three
 * images, time, like count and comment text. Each bind installs click handlers that open the post
 * detail, the author's profile, a full-screen image viewer or the host activity's more-popup. The
 * like button calls MomentsManager and updates the bean and the row in place. The position of the
 * last row whose more or like button was clicked is kept in lastClickedPosition, so a later call
 * to removeClickedItem can drop that row.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MyThinMomentsActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageViewOfMoments;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.MomentsManager;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends GenericListAdapter<MomentsAllListBean.DataBean> {
    private static final String TAG = MomentsAdapter.class.getSimpleName();

    /**
     * Index of the row whose more or like button was last clicked, or -1 for none.
     * removeClickedItem uses it, so it must still match the list when that is called.
     */
    private int lastClickedPosition = -1;
    /**
     * May be null, and then the more button does nothing.
     */
    private MyThinMomentsActivity momentsActivity;

    public MomentsAdapter(Context context, List<MomentsAllListBean.DataBean> itemList, MyThinMomentsActivity momentsActivity) {
        super(context, itemList);
        this.momentsActivity = momentsActivity;
    }

    /**
     * Avatars show the default avatar while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default)
            .showImageOnLoading(R.drawable.user_avatar_default)
            .showImageForEmptyUri(R.drawable.user_avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private DisplayImageOptions articleOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_one_article_default)
            .showImageOnLoading(R.drawable.ic_one_article_default)
            .showImageForEmptyUri(R.drawable.ic_one_article_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = ViewUtil2.inflateView(R.layout.item_discover_moments);
        }

        final MomentsAllListBean.DataBean item = items.get(position);

        ImageView ivAvatar = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_avatar);
        ImageView ivLevel = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_level);
        TextView tvUsername = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_username);
        ImageView ivMore = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_more);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        final TextView goodNum = (TextView) ViewUtil.findViewCached(convertView, R.id.good_num);
        final ImageView goodImg = (ImageView) ViewUtil.findViewCached(convertView, R.id.good_img);
        TextView tvComment = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_comment);

        MultiImageViewOfMoments multiImageView = (MultiImageViewOfMoments) ViewUtil.findViewCached(convertView, R.id.miv_content);

        // Clears old URLs from a recycled row first.
        multiImageView.setImageUrls(new ArrayList<String>());
        LinearLayout goodBtn = (LinearLayout)ViewUtil.findViewCached(convertView, R.id.good_btn);

        // Captures this bind's position and item. The stored position later tells
        // removeClickedItem which row to remove.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(momentsActivity != null){
                    lastClickedPosition = position;
                    momentsActivity.showMorePopup(item);
                }
            }
        });

        // first set avatar
        ImageLoader.getInstance().displayImage(item.getAvatar(),ivAvatar, avatarOptions);

        // second levels
        ivLevel.setImageLevel(parseLevel(item.getRole()));

        // set username and title
        tvUsername.setText(item.getNickname());

        tvTitle.setText(item.getContent());

        // images
        final List<String> pics = item.getPics();
        // Posts with a null or empty picture list hide the image grid.
        if (null == pics || pics.isEmpty()){
            multiImageView.setVisibility(View.GONE);
        } else {
            List<String> subList = pics;
            // Only the first three URLs are shown in the row, so 5 pictures show indexes 0 to 2.
            if (pics.size() > 3) {
                subList = pics.subList(0, 3);
            }
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setImageUrls(subList);
        }

        // The viewer gets the full pics list, not the three-item sublist, together with the
        // clicked index. The clicked view's measured size is passed as the image size.
        multiImageView.setOnItemImageClickListener(new MultiImageViewOfMoments.OnItemImageClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ShowNetImagesActivity.setImageSize(new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
                ShowNetImagesActivity.startWithListAtSite(context, pics, position);
            }
        });

        // Frame animation for the like icon. It is shown, stopped, for posts not yet liked and is
        // started when the user likes one.
        final AnimationDrawable goodAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.good_up_anim);

        // set third things
        tvTime.setText(item.getStr_time());
        goodNum.setText(formatCount(item.getGoods()));
        // The tag holds the raw count, because the text is capped at 999+ and can't be parsed
        // back.
        goodNum.setTag(item.getGoods());
        // A do_good of 1 marks a post the user already liked, which gets the static icon.
        if (1 == item.getDo_good()) {
            goodImg.setImageResource(R.drawable.good);
        } else {
            goodImg.setImageDrawable(goodAnimation);
            goodAnimation.stop();
        }

        goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An if_author of 1 blocks liking one's own post and shows a toast instead.
                if (1 == item.getIf_author()){
                    ToastUtil.showToast("您不能喜欢自己的文章");
                } else {

                    // The count is read from the tag, and the text, tag and bean are all updated
                    // afterwards so they stay in step.
                    Integer integer = (Integer) goodNum.getTag();
                    int go = integer.intValue();

                    lastClickedPosition = position;
                    // Unliking resets the animation to its first frame, stops it and lowers the
                    // count by one, so 12 becomes 11.
                    if (1 == item.getDo_good()) {
                        MomentsManager.getInstance().unlikeMoments(item.getKey());
                        goodImg.setImageDrawable(goodAnimation);
                        goodAnimation.selectDrawable(0);
                        goodAnimation.stop();
                        goodNum.setText(formatCount(go - 1));
                        goodNum.setTag(go - 1);
                        item.setDo_good(0);
                        item.setGoods(go - 1);
                    } else {

                        // 动画
                        // current drawable
                        if (null != goodAnimation && !goodAnimation.isRunning()){
                            // Liking only runs while the animation is not running. Taps during the
                            // animation therefore send no extra like call and don't raise the
                            // count twice.
                            goodAnimation.start();
                            MomentsManager.getInstance().likeMoments(item.getKey());
                            goodNum.setText(formatCount(go + 1));
                            goodNum.setTag(go + 1);
                            item.setDo_good(1);
                            item.setGoods(go + 1);
                        }
                    }
                }
            }
        });

        // A tap anywhere else on the row opens the post detail by its key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThinMomentsDetailActivity.start(context, item.getKey());
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户信息
                OtherUserInfoActivity.start(context, item.getNickname(), OtherUserInfoActivity.FROM_MOMENTS);
            }
        });
        tvComment.setText(item.getComments());

        return convertView;
    }

    /**
     * Removes the row stored by the last more or like click and resets the marker. A second call
     * does nothing until another click.
     */
    public void removeClickedItem() {
        if (lastClickedPosition >= 0) {
            items.remove(lastClickedPosition);
            notifyDataSetChanged();
            lastClickedPosition = -1;
        }
    }

    /**
     * Counts above 999 show as "999+": 1000 gives "999+" and 999 gives "999".
     */
    private String formatCount(int count) {

        return count > 999 ? "999+" : String.valueOf(count);
    }

    /**
     * The level is the first role parsed as an integer. Null, empty or non-numeric roles give 0
     * because the parse exception is swallowed. The result goes to setImageLevel on the level
     * icon.
     */
    private int parseLevel(List<String> roles) {
        int level = 0;
        try {
            level = null == roles || roles.isEmpty() ? 0 : Integer.parseInt(roles.get(0));
        } catch (Exception e) {
        }

        return level;
    }
}
