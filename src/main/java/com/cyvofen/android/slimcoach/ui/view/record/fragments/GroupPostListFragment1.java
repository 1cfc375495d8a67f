/*
 * Shows one post type of a group as a list of cards. Paging, result filtering and removal of the
 * remembered post follow the title-only list, but each card shows the author's avatar, role,
 * flags, up to three pictures, read and comment counts and a like button. loadData requests a page
 * from PostBiz; the matching GroupPostListEvent goes to handleResult and then sets the next page
 * from the number of posts loaded. A like tap updates the post object, the count label and the
 * label's tag at once, and sends the like or unlike request without waiting for a reply. The host
 * activity must be a GroupActivity for the membership check.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.GroupPostListEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent2;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageViewOfMoments;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import api.GroupManager;
import api.PostBiz;

import adapter.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupPostListFragment1 extends BaseListFragment<GroupPost> {

    public static final String TAG = GroupPostListFragment1.class.getSimpleName();
    /**
     * Bundle keys that carry page, postType and groupId through onSaveState and onRestoreState.
     */
    private static final String CURRENT_PAGE_KEY = "KEY_CURRENT_PAGE";
    private static final String POST_TYPE_KEY = "KEY_POST_TYPE";
    private static final String GROUP_ID_KEY = "KEY_GROUP_ID";

    /**
     * Next 1-based page to request; reset to 1 on a fresh load or an empty list, otherwise derived
     * from the loaded count after each successful result.
     */
    private int page = 1;
    private PostType postType;
    private String groupId;

    /**
     * Fields are assigned directly, so after recreation they come back only through onSaveState
     * and onRestoreState.
     */
    public static Fragment newInstance(PostType postType, String groupId) {
        GroupPostListFragment1 f = new GroupPostListFragment1();
        f.postType = postType;
        f.groupId = groupId;

        return f;
    }

    public ListView getListView() {
        return xListView;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(CURRENT_PAGE_KEY, this.page);
        outState.putSerializable(POST_TYPE_KEY, this.postType);
        outState.putString(GROUP_ID_KEY, this.groupId);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Restored before super runs, so the base restore step already sees the page, type and
        // group.
        this.page = savedInstanceState.getInt(CURRENT_PAGE_KEY);
        this.postType = (PostType) savedInstanceState.getSerializable(POST_TYPE_KEY);
        this.groupId = savedInstanceState.getString(GROUP_ID_KEY);
        super.onRestoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A remembered post applies only to events received while its detail screen was open.
        pendingDeletePost = null;
        addGroupHeader();
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.str_group_post_empty;
    }

    @Override
    protected GenericListAdapter<GroupPost> createAdapter() {
        return new PostCardAdapter(context, dataList, postType);
    }

    @Override
    protected void loadData(long startTimestamp, long endTimestamp, int size, boolean fresh) {
        // Equal start and end timestamps mean a reload from the top, so paging restarts at page 1.
        if (startTimestamp == endTimestamp) {
            page = 1;
        }
        PostBiz.getInstance().getGroupPosts(groupId, postType.getType(), page, size, startTimestamp, endTimestamp);
    }

    /**
     * Post whose detail screen was opened most recently; a ResetEvent2 removes just this row
     * instead of reloading the list.
     */
    private GroupPost pendingDeletePost = null;

    @Override
    protected void onListItemClick(GroupPost post) {
        pendingDeletePost = post;
        GroupPostDetailActivity.startPostDetail(getActivity(), post.getPostid());
    }

    /**
     * The header is added only for the "all" list inside a GroupActivity, and only while exactly
     * one header exists, so calling this on every resume adds it once.
     */
    public void addGroupHeader() {
        if ("all".equals(postType.getType())) {
            FragmentActivity act = getActivity();
            if (null != act && act instanceof GroupActivity) {
                ViewGroup v = ((GroupActivity) act).createPasswordTipDialog();
                if (null != v && null != xListView && xListView.getHeaderViewsCount() == 1) {
                    Log.d("test", postType.getTitle() + "--mXListView.getHeaderViewsCount():" + xListView.getHeaderViewsCount());
                    xListView.addHeaderView(v);
                }
            }
        }
    }

    public void onEventMainThread(ResetEvent2 event) {
        if (null != pendingDeletePost) {
            // Removing only the remembered post keeps the other rows and the scroll position; if
            // the list becomes empty, the empty view replaces it.
            dataList.remove(pendingDeletePost);
            adapter.notifyDataSetChanged();
            pendingDeletePost = null;

            if (adapter.isEmpty()) {
                xListView.setVisibility(View.GONE);
                showEmptyView();
            }
        } else {
            // Without a remembered post, a reload happens only when page is 1 or 2, meaning fewer
            // than two full pages are loaded.
            if (page <= 2) {
                xListView.refresh();
            }
        }
    }

    public void onEventMainThread(GroupPostListEvent event) {
        // Only events whose getGroupId value equals this list's post type string are handled.
        if (postType.getType().equals(event.getGroupId())) {
            handleResult(event);
            if (event.isSuccess()) {
                int sequence = (int) event.getSequence();
                // The int-narrowed sequence is saved for the group only on a refresh, only if a
                // value is already stored, and only when it is positive.
                if (isRefresh && GroupManager.hasStoredValue(groupId) && sequence > 0) {
                    GroupManager.putStoredValue(groupId, sequence);
                }
                if (adapter.isEmpty()) {
                    page = 1;
                } else {
                    // For example, 30 posts with a page size of 10 give 30/10+1 = 4, the page
                    // after the three already loaded.
                    page = dataList.size() / getPageSize() + 1;
                }
            }
        }
    }

    /**
     * Binds card rows and reuses convertView, so every piece of view state is set again on each
     * call; selectedPosition records the last row whose like button was tapped.
     */
    class PostCardAdapter extends GenericListAdapter<GroupPost> {

        private PostType postType;
        private int selectedPosition = -1;

        /**
         * Avatars fall back to the default avatar while loading, on failure and for an empty URL,
         * and are cached in memory and on disk.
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

        private PostCardAdapter(Context context, List<GroupPost> items, PostType postType) {
            super(context, items);
            this.postType = postType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GroupPost post = items.get(position);

            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_group_posts_list_1, null);
            }

            ImageView ivAvatar = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_avatar);
            ImageView ivLevel = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_level);
            TextView tvUsername = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_username);
            ImageView ivDing = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_ding);
            ImageView ivJing = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_jing);
            ImageView ivHot = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_hot);
            TextView tvLevel = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_level);
            TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
            TextView tvRead = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_read);
            TextView tvComment = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_comment);
            final TextView tvLike = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_like);
            ImageView ivHelp = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_help);
            final MultiImageViewOfMoments mivContent = (MultiImageViewOfMoments) ViewUtil.findViewCached(convertView, R.id.miv_content);
            // The image grid is cleared first because a reused row may still hold the previous
            // post's pictures.
            mivContent.setImageUrls(new ArrayList<String>());

            final LinearLayout ll_good = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.good_btn);
            final ImageView imgView = (ImageView) ViewUtil.findViewCached(convertView, R.id.good_img);

            //加载头像
            ImageLoader.getInstance().displayImage(post.getAvatar(), ivAvatar, avatarOptions);
            // The first role entry, or 0, picks both the badge image level and the role label
            // built below.
            int role = getRoleLevel(post.getRole());
            ivLevel.setImageLevel(role);
            tvUsername.setText(post.getNickname());

            // The pin icon appears only on the "all" list, and only for posts with a nonzero
            // is_top.
            if ("all".equals(postType.getType())) { // 全部
                ivDing.setVisibility(post.getIs_top() == 0 ? View.GONE : View.VISIBLE);
            } else {
                ivDing.setVisibility(View.GONE);
            }
            ivJing.setVisibility(post.getIs_essence() == 0 ? View.GONE : View.VISIBLE);
            ivHot.setVisibility(post.getIs_hot() ? View.VISIBLE : View.GONE);
            ivHelp.setVisibility(post.getIs_help() == 0 ? View.GONE : View.VISIBLE);

            StringBuilder levelBuilder = new StringBuilder();
            if (1 == role) {
                levelBuilder.append("营养师");
            } else if (2 == role) {
                levelBuilder.append("运动指导");
            } else if (3 == role) {
                levelBuilder.append("瘦瘦官方");
            } else {
                levelBuilder.append("瘦瘦用户");
            }

            // The label becomes the role name, followed by " | " and the time string when one is
            // present.
            if (!TextUtils.isEmpty(post.getStr_time())) {
                levelBuilder.append("  |  ").append(post.getStr_time());
            }

            tvLevel.setText(levelBuilder);
            tvTitle.setText(post.getTitle());

            final List<String> arrPic = post.getArr_pic();
            // At most the first three pictures are shown; subList returns a view of the post's
            // list, not a copy.
            if (arrPic != null && !arrPic.isEmpty()) {
                List<String> lalala;
                if (arrPic.size() > 3) {
                    lalala = arrPic.subList(0, 3);
                } else {
                    lalala = arrPic;
                }

                mivContent.setVisibility(View.VISIBLE);
                mivContent.setImageUrls(lalala);
            } else {
                mivContent.setVisibility(View.GONE);
            }

            tvRead.setText(String.valueOf(post.getViews()));
            tvComment.setText(String.valueOf(post.getComment_nums()));

            // Listeners are set again on every bind so that they capture this row's post, not the
            // one a reused view showed before.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserInfoActivity.start(context, post.getNickname());
                }
            });
            mivContent.setOnItemImageClickListener(new MultiImageViewOfMoments.OnItemImageClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The viewer gets the full picture list; the three shown pictures are its
                    // first entries, so the tapped index points at the same picture.
                    ShowNetImagesActivity.setImageSize(new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
                    ShowNetImagesActivity.startWithListAtSite(context, arrPic, position);
                }
            });

            // The tag holds the like count as a Long, and the click handler casts it back, so it
            // must stay a Long.
            tvLike.setText(formatGoodCount(post.getGoods()));
            tvLike.setTag(post.getGoods());
            // A fresh animation drawable is made per bind; liked posts show the static liked
            // image, others show the stopped animation.
            final AnimationDrawable animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.good_up_anim);
            if (0 != post.getIs_good()) {
                imgView.setImageResource(R.drawable.good);
            } else {
                imgView.setImageDrawable(animDrawable);
                animDrawable.stop();
            }

            ll_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes are refused for non-members and for the user's own post, compared by
                    // nickname; with no logged-in user the tap does nothing.
                    if (!isGroupMember()) {
                        ToastUtil.showToast("需要加入该小组才能点赞");
                        return;
                    }

                    User user = AppRoot.getUser();
                    if (null != user) {
                        if (user.getNickname().equals(post.getNickname())) {
                            ToastUtil.showToast("您不能喜欢自己的帖子");
                            return;
                        }
                    } else {
                        return;
                    }
                    // The current count is read back from the label's tag, which each tap keeps in
                    // step with the post.
                    long count = (Long) tvLike.getTag();
                    selectedPosition = position;
                    // Unlike sends the request, resets the animation to its first frame and stops
                    // it, then lowers the count and clears the flag locally; for example, 12
                    // becomes 11 and is_good becomes 0.
                    if (0 != post.getIs_good()) {
                        PostBiz.getInstance().unlikePost(post.getPostid());
                        imgView.setImageDrawable(animDrawable);
                        animDrawable.selectDrawable(0);
                        animDrawable.stop();

                        tvLike.setText(formatGoodCount(count - 1));
                        tvLike.setTag(count - 1);
                        post.setIs_good(0L);
                        post.setGoods(count - 1);
                    } else {
                        // Like runs only when the animation is not running: it starts the
                        // animation, sends the request and raises the count locally, setting
                        // is_good to the current time in milliseconds, a nonzero value that reads
                        // as liked.
                        if (null != animDrawable && !animDrawable.isRunning()) {
                            animDrawable.start();
                            PostBiz.getInstance().likePost(post.getPostid());

                            tvLike.setText(formatGoodCount(count + 1));
                            tvLike.setTag(count + 1);
                            post.setIs_good(System.currentTimeMillis());
                            post.setGoods(count + 1);
                        }
                    }
                }
            });


            return convertView;
        }

        /**
         * Returns the first role, or 0 for a null or empty list; any exception while reading it
         * also gives 0.
         */
        private int getRoleLevel(List<Integer> roles) {
            int role = 0;
            try {
                if (null != roles && !roles.isEmpty()) {
                    role = roles.get(0);
                }
            } catch (Exception e) {
            }
            return role;
        }

        /**
         * Counts above 999 show as "999+": 1000 gives "999+", while 999 gives "999".
         */
        private String formatGoodCount(long count) {
            return count > 999 ? "999+" : String.valueOf(count);
        }
    }

    /**
     * Casts the host to GroupActivity, so calling this from any other host throws
     * ClassCastException.
     */
    public boolean isGroupMember() {
        return ((GroupActivity) getActivity()).checkAutoLogin().getIsAdd();
    }
}
