/*
 * Lists a group's posts in a swipe-to-refresh list; tapping a row opens the detail screen for that
 * post's id. The posts field is the single backing store. PostListAdapter holds the same list
 * object, saved state serializes it along with the page, group and post type, and restore refills
 * it in place so the adapter still sees the restored items. onCreateView wires views, listeners,
 * adapter and data in that order. The fragment registers with the default EventBus in init and
 * unregisters in onDestroy.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.event.PublishContentEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GroupPostsListFragment extends FragBase implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {


    /**
     * Bundle keys shared by onSaveState and onRestoreState, so each put has a matching get.
     */
    private static final String KEY_DATAS = "KEY_DATAS";
    private static final String KEY_POST_TYPE = "KEY_POST_TYPE";
    private static final String KEY_GROUP = "KEY_GROUP";

    private static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";

    /**
     * PostListAdapter keeps a reference to this exact list, so it is only cleared and refilled;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<GroupPost> posts = new ArrayList<GroupPost>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private BaseAdapter adapter;

    /**
     * Starts at 1 and is carried across recreation together with the posts.
     */
    private int currentPage = 1;

    private PostType postType;
    private Group group;

    /**
     * postType and group are set as plain fields, not as fragment arguments; onSaveState and
     * onRestoreState below carry them across recreation.
     */
    public static Fragment newInstance(PostType postType, Group group) {
        GroupPostsListFragment groupPostsListFragment = new GroupPostsListFragment();
        groupPostsListFragment.postType = postType;
        groupPostsListFragment.group = group;
        return groupPostsListFragment;
    }


    /**
     * Returns null until onCreateView has assigned the list view.
     */
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putSerializable(KEY_DATAS, posts);
        outState.putInt(KEY_CURRENT_PAGE, currentPage);
        outState.putSerializable(KEY_GROUP, group);
        outState.putSerializable(KEY_POST_TYPE, postType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The saved list is read into a local first; the last two lines copy it into posts in
        // place, so the adapter bound to posts shows the restored items.
        ArrayList<GroupPost> postArrayList = (ArrayList<GroupPost>) savedInstanceState.getSerializable(KEY_DATAS);
        // Bundle.getInt yields 0 when the key is missing.
        currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE);
        group = (Group) savedInstanceState.getSerializable(KEY_GROUP);
        postType = (PostType) savedInstanceState.getSerializable(KEY_POST_TYPE);
        posts.clear();
        posts.addAll(postArrayList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_group_posts_list, null);
        // Views must exist before setListeners and initAdapter, because both dereference
        // swipeRefreshLayout and listView.
        initViews(view);
        setListeners();
        initAdapter();
        initData();
        return view;
    }


    private void initData() {

    }


    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.list);
        // Configure the SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * On first creation this builds the adapter over posts. When the view is recreated but the
     * fragment still holds its adapter, it reuses that adapter and notifies it of changes. In both
     * cases it then binds the adapter to the new ListView.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PostListAdapter(getActivity(), posts);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes posts directly, because the adapter renders posts in the same
        // order.
        GroupPost post = posts.get(position);
        GroupPostDetailActivity.startPostDetail(getActivity(), post.getPostid());
    }


    /**
     * Renders each GroupPost as a title, a formatted creation time and a reply count, reusing
     * recycled rows through convertView.
     */
    class PostListAdapter extends BaseAdapter {

        private final Context context;
        private final List<GroupPost> items;

        public PostListAdapter(Context context, List<GroupPost> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Row lookups go through posts in onItemClick instead of through this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupPost post = items.get(position);
            // A row is inflated only when nothing is recycled; findViewCached then looks up child
            // views on either kind of row.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_group_posts_list, null);
            }
            TextView title = (TextView) ViewUtil.findViewCached(convertView, R.id.title);
            TextView time = (TextView) ViewUtil.findViewCached(convertView, R.id.time);
            TextView revert = (TextView) ViewUtil.findViewCached(convertView, R.id.revert);
            // Hot posts get an icon in front of the title; other posts show the plain title.
            if (post.getIs_hot()) {
                addHotIcon(title, post.getTitle());
            } else {
                title.setText(post.getTitle());
            }
            time.setText(DateUtil.formatTime(post.getCreate_time()));
            // For example, 12 comments displays as "12 回复".
            revert.setText(post.getComment_nums() + " 回复");
            return convertView;
        }

        private void addHotIcon(TextView textView, String content) {
            ImageSpan hotSpan = new ImageSpan(context, R.drawable.ic_hot);
            // The one-character placeholder "图" sits at index 0, so the ImageSpan over [0,1) draws
            // the hot icon in its place and the title follows from index 1. For example, "Hi"
            // becomes "图Hi" and displays as the icon followed by "Hi".
            SpannableString sb = new SpannableString("图" + content);
            sb.setSpan(hotSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(sb);
        }
    }

    @Override
    protected void init() {
        super.init();
        // PublishContentEvent reaches onEventMainThread only while this registration is active.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving once teardown starts.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * EventBus calls this on the main thread for each PublishContentEvent posted while the
     * fragment is registered.
     */
    public void onEventMainThread(PublishContentEvent event) {

    }

}
