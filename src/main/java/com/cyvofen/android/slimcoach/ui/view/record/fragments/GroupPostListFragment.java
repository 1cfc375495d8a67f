/*
 * Shows one post type of a group as a paged list of titles. loadData asks PostBiz for a page, and
 * the matching GroupPostListEvent arrives on the main thread, goes to handleResult and then sets
 * the next page number from how many posts are loaded. Opening a post remembers it in
 * pendingDeletePost so that a later ResetEvent2 drops only that row instead of reloading; with no
 * remembered post, a ResetEvent2 reloads only while few pages are loaded. The inner adapter draws
 * each post as a title row with flag icons and, for hot posts, an inline icon sized to one line of
 * text. postType must be set before any load or event, since it is dereferenced there.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.event.GroupPostListEvent;
import com.cyvofen.android.slimcoach.event.RefreshPostListEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent2;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.GroupActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import api.GroupManager;
import api.PostBiz;

import adapter.GenericListAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 小组帖子列表
 */

public class GroupPostListFragment extends BaseListFragment<GroupPost> {

    public static final String TAG = GroupPostListFragment.class.getSimpleName();
    /**
     * Bundle keys that onSaveState and onRestoreState use to carry page, postType and groupId
     * across recreation of the fragment.
     */
    private static final String CURRENT_PAGE_KEY = "KEY_CURRENT_PAGE";
    private static final String POST_TYPE_KEY = "KEY_POST_TYPE";
    private static final String GROUP_ID_KEY = "KEY_GROUP_ID";

    /**
     * Next 1-based page to request; reset to 1 for a fresh load or an empty list, otherwise
     * recomputed after each successful result.
     */
    private int page = 1;
    private PostType postType;
    private String groupId;

    /**
     * The fields are assigned directly rather than through arguments, so after recreation they
     * come back only through onSaveState and onRestoreState.
     */
    public static Fragment newInstance(PostType postType, String groupId) {
        GroupPostListFragment f = new GroupPostListFragment();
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
        // The fields are restored before super runs, so any base-class restore step already sees
        // the page, type and group.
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
        return new PostTitleAdapter(context, dataList, postType);
    }

    @Override
    protected void loadData(long startTimestamp, long endTimestamp, int size, boolean fresh) {
        // Equal timestamps are treated as a fresh load from the top, so the request starts again
        // at page 1; otherwise the page computed from the last result is sent.
        if (startTimestamp == endTimestamp) {
            page = 1;
        }
        PostBiz.getInstance().getGroupPosts(groupId,postType.getType(),page,size,startTimestamp,endTimestamp);
    }

    /**
     * Post whose detail screen was opened last; it is cleared in onResume and after it has been
     * removed.
     */
    private GroupPost pendingDeletePost = null;

    @Override
    protected void onListItemClick(GroupPost post) {
        pendingDeletePost = post;
        GroupPostDetailActivity.startPostDetail(getActivity(), post.getPostid());
    }

    /**
     * Adds the password-tip header only on the "all" list inside a GroupActivity; it requires
     * exactly one existing header, so after the first add the count is 2 and later onResume calls
     * skip it.
     */
    public void addGroupHeader() {
        if ("all".equals(postType.getType())) {
            FragmentActivity act = getActivity();
            if (null != act && act instanceof GroupActivity) {
                ViewGroup v = ((GroupActivity) act).createPasswordTipDialog();
                if (null != v && null != xListView && xListView.getHeaderViewsCount() == 1) {
                    Log.d("test",postType.getTitle() + "--mXListView.getHeaderViewsCount():" + xListView.getHeaderViewsCount());
                    xListView.addHeaderView(v);
                }
            }
        }
    }

    public void onEventMainThread(ResetEvent2 event) {
        // The remembered post is removed locally and the list redrawn; if it was the last row, the
        // list is hidden and the empty view shown.
        if (null != pendingDeletePost) {
            dataList.remove(pendingDeletePost);
            adapter.notifyDataSetChanged();
            pendingDeletePost = null;

            if (adapter.isEmpty()) {
                xListView.setVisibility(View.GONE);
                showEmptyView();
            }
        } else {
            // With no remembered post, reloads only when page is 1 or 2, meaning fewer than two
            // full pages are loaded (page 2 means between one and two page sizes of posts), so a
            // long scrolled list is kept.
            if(page<=2){
                xListView.refresh();
            }
        }
    }

    public void onEventMainThread(RefreshPostListEvent event) {
        xListView.refresh();
    }

    public void onEventMainThread(GroupPostListEvent event) {
        // Only events whose getGroupId value equals this list's post type string are handled; all
        // others are ignored.
        if (postType.getType().equals(event.getGroupId())) {
            handleResult(event);
            if (event.isSuccess()) {
                // The sequence is narrowed to int and stored for the group only on a refresh, only
                // when GroupManager already holds a value for it, and only when it is positive.
                int sequence = (int) event.getSequence();
                if (isRefresh && GroupManager.hasStoredValue(groupId) && sequence > 0) {
                    GroupManager.putStoredValue(groupId, sequence);
                }
                if (adapter.isEmpty()){
                    page = 1;
                }else {
                    // Integer division gives the next page: 25 posts with a page size of 10 give
                    // 25/10+1 = 3, and exactly 20 also give 3, so a full last page moves on to the
                    // following one.
                    page = dataList.size()/getPageSize() + 1;
                }
            }
        }
    }

    /**
     * Rows are never reused: each call inflates a fresh row, or returns an empty View when the
     * post's title is empty.
     */
    class PostTitleAdapter extends GenericListAdapter<GroupPost> {

        /**
         * Pixel height of one line of title text plus 2, used as both the width and the height of
         * the inline hot icon.
         */
        private final int lineHeight;
        private PostType postType;

        public PostTitleAdapter(Context context, List<GroupPost> items, PostType postType) {
            super(context, items);
            this.postType = postType;

            Paint textPaint = new Paint(); // 画笔
            textPaint.setAntiAlias(true); // 消除锯齿
            textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_2)); // 汉字大小
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ceil(descent - ascent) is the full glyph height; for example, ascent -28.4 and
            // descent 7.5 give ceil(35.9) = 36, so lineHeight becomes 38.
            int lineH = (int) Math.ceil(fm.descent - fm.ascent);
            lineHeight = lineH + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupPost post = items.get(position);

            if (TextUtils.isEmpty(post.getTitle())) {
                convertView = new View(context);
            } else {
                convertView = View.inflate(context, R.layout.item_group_posts_list, null);

                TextView title = (TextView) ViewUtil.findViewCached(convertView, R.id.title);
                TextView time = (TextView) ViewUtil.findViewCached(convertView, R.id.time);
                TextView reverLabel = (TextView) ViewUtil.findViewCached(convertView, R.id.revert);
                ViewGroup llTags = (ViewGroup) ViewUtil.findViewCached(convertView, R.id.ll_tags);

                View ic_ding = ViewUtil.findViewCached(convertView, R.id.ic_ding);
                View ic_jing = ViewUtil.findViewCached(convertView, R.id.ic_jing);
                View ic_qiu = ViewUtil.findViewCached(convertView, R.id.ic_qiu);
                View ic_pic = ViewUtil.findViewCached(convertView, R.id.ic_pic);

                // images and showImages are parallel arrays: the flag at index i decides the icon
                // at index i, and any nonzero flag keeps the tag row visible.
                View[] images = {
                        ic_ding, ic_jing, ic_qiu, ic_pic
                };

                long[] showImages = {
                        post.getIs_top(), post.getIs_essence(), post.getIs_help(), post.getIs_pic()
                };

                boolean isHideTags = true;

                for (int i = 0; i < images.length; i++) {
                    View image = images[i];
                    image.setVisibility(showImages[i] == 0 ? View.GONE : View.VISIBLE);
                    if (showImages[i] != 0){
                        isHideTags = false;
                    }

                }

                if (!"all".equals(postType.getType())) { // 不是全部帖子, 屏蔽置顶icon
                    ic_ding.setVisibility(View.GONE);
                }

                llTags.setVisibility(isHideTags ? View.GONE : View.VISIBLE);
                if (post.getIs_hot()) { // 最热
                    setHotTitle(title, post.getTitle()); // 火爆标识
                } else {
                    title.setText(post.getTitle());
                }

                time.setText(TimeUtils.daysBetweenDateAndToday(post.showTime(postType.getType())));
                reverLabel.setText("跟帖 " + post.getComment_nums());
            }

            return convertView;
        }

        /**
         * Finds an R.drawable field by name through reflection; any failure, such as an unknown
         * name, leaves the result at 0.
         */
        public int getDrawableId(String fieldName) {
            int resId = 0;

            try {
                Field field = R.drawable.class.getField(fieldName);
                resId = Integer.parseInt(field.get(null).toString());
            } catch (Exception e) {

            }
            return resId;
        }

        /**
         * The img tag's src 'ic_hot' is passed to the ImageGetter, which resolves it to a drawable
         * id and bounds it to a lineHeight square so the icon lines up with the title text.
         */
        private void setHotTitle(TextView title, String titleText) {
            title.setText(Html.fromHtml("<img src='ic_hot'/>" + titleText, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    Drawable d = getResources().getDrawable(getDrawableId(s));
                    d.setBounds(0, 0, PostTitleAdapter.this.lineHeight, PostTitleAdapter.this.lineHeight);
                    return d;
                }
            }, null));
        }
    }
}
