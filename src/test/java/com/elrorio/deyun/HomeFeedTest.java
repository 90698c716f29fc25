/*
 * Drives the logged-in home tab of IndexActivity against the test server and checks its three
 * feeds. These cover the recommend list with its banner, paging and blocking, the picture and
 * video lists with likes and follows, and the taps that open other screens. Helpers find a child
 * fragment of MainIndexFragment by type, then reach its RecyclerView, its adapter data or one
 * item's views. newest rebuilds the store's posts in reverse order so feed order can be compared
 * with the store item by item. Tests start through start(), or by logging in and building
 * IndexActivity themselves, and read the activities they trigger through nextStarted.
 */
package com.elrorio.deyun;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.elrorio.deyun.activity.ActActivity;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.ImageDetailActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.MyIncomeActivity;
import com.elrorio.deyun.activity.RankActivity;
import com.elrorio.deyun.activity.SearchActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.ShowActivity;
import com.elrorio.deyun.activity.TicketActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.fragment.HomeImageFragment;
import com.elrorio.deyun.fragment.HomeVideoFragment;
import com.elrorio.deyun.fragment.MainIndexFragment;
import com.elrorio.deyun.fragment.RecommendFragment;
import com.elrorio.deyun.view.HomePageVideoPlayerView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.HomeVideoCommentDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 首页 tab from the launcher, logged in: its 推荐, 图库 and 视频 feeds against the replacement server.
 */
public class HomeFeedTest extends ServerTest {
    /**
     * Set by start() or by the blocked-author test; page and every helper built on it read this
     * activity's fragments, so it must be built first.
     */
    private IndexActivity index;

    /**
     * Logs in before building IndexActivity so the feeds load as that user. It then consumes the
     * splash intent the launcher start produces, so that later nextStarted calls see only
     * activities the test triggers.
     */
    private Store.User start() {
        Store.User me = logIn("小明");
        index = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup().get();
        nextStarted(); // the splash
        return me;
    }

    /**
     * Searches only the children of MainIndexFragment, where the feed fragments live. It throws an
     * AssertionError carrying the type's simple name when none matches.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainIndexFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private ViewPager pager() {
        // The ViewPager sits in the view of the recommend page's parent fragment; setting its
        // current item switches feeds, and page 2 is 视频 below.
        return page(RecommendFragment.class).getParentFragment().getView().findViewById(R.id.view_pager);
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        return page(type).getView().findViewById(R.id.recycle_view);
    }

    @SuppressWarnings("unchecked")
    private List<FeedBean> feed(Class<? extends Fragment> type) {
        // Returns the adapter's own data list, which grows as pages load, so the tests await its
        // size to wait for the network.
        return ((BaseQuickAdapter<FeedBean, ?>) list(type).getAdapter()).getData();
    }

    /** The views of the feed item at data index i (推荐 has its header first). */
    private View item(Class<? extends Fragment> type, int i) throws Exception {
        RecyclerView list = list(type);
        // In 推荐 the header takes adapter position 0, so data index i is position i + 1; for
        // example, data index 4 is position 5.
        int position = i + (type == RecommendFragment.class ? 1 : 0);
        list.scrollToPosition(position);
        // The holder is laid out only after the scroll is processed, so it is awaited before its
        // view is read.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Kind -1 takes every post. Each match is inserted at the front, so the list is the reverse of
     * the store's iteration order.
     */
    private List<Store.Post> newest(int kind) {
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post post : server.store().posts.values()) {
            if (kind < 0 || post.type == kind) {
                posts.add(0, post);
            }
        }
        return posts;
    }

    @Test
    public void recommendShowsBannerAndPagesOfPostsAndABannerTapOpensItsPage() throws Exception {
        start();
        List<FeedBean> feed = feed(RecommendFragment.class);
        // The first page holds ten items; the feed's first and tenth items must be the first and
        // tenth of newest(-1).
        await(() -> feed.size() == 10);
        List<Store.Post> posts = newest(-1);
        assertEquals(posts.get(0).id, feed.get(0).getId());
        assertEquals(posts.get(9).id, feed.get(9).getId());
        Banner<?, ?> banner = page(RecommendFragment.class).getView().findViewById(R.id.banner);
        // Both the adapter and two real entries are awaited, because the banner fills in only
        // after its own request returns.
        await(() -> banner.getAdapter() != null && banner.getRealCount() == 2);
        // The ViewPager2's first child is its internal RecyclerView, and that list's children are
        // the clickable banner pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        await(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://m.fanclub.example/"));
        assertEquals("2", web.getStringExtra("activeId"));
        // scrolling to the end loads the next page, then the list ends
        RecyclerView list = list(RecommendFragment.class);
        // Scrolling to the last adapter position triggers load-more; the second page brings the
        // feed from 10 to 15, and item 14 must match the store's fifteenth post.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> feed.size() == 15);
        assertEquals(posts.get(14).id, feed.get(14).getId());
        // A second scroll to the end asks for another page. The load-more status turns End and the
        // feed stays at 15.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
        await(() -> more.getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(15, feed.size());
    }

    @Test
    public void aBlockedAuthorsPostsLeaveTheRecommendFeedAndComeBackOnceUnblocked() throws Exception {
        Store.User me = logIn("小明");
        Store.Post newest = newest(-1).get(0);
        // The newest post's author is blocked in the store before IndexActivity is built, so the
        // first page is requested with the block already in place.
        me.blocks.add(newest.uid);
        index = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup().get();
        List<FeedBean> feed = feed(RecommendFragment.class);
        await(() -> feed.size() == 10);
        for (FeedBean bean : feed) {
            assertFalse(newest.uid.equals(bean.getUid()));
        }
        // The unblock touches only the store, so it can affect only later requests. The next page,
        // loaded by scrolling to the end, must start at feed index 10 with the newest post that
        // the first page left out.
        me.blocks.remove(newest.uid);
        RecyclerView list = list(RecommendFragment.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> feed.size() > 10);
        assertEquals(newest.id, feed.get(10).getId());
    }

    @Test
    public void galleryAndVideoShowTheirKindsAndTheShownVideoPlays() throws Exception {
        start();
        List<FeedBean> images = feed(HomeImageFragment.class);
        List<FeedBean> videos = feed(HomeVideoFragment.class);
        // Six picture items and three video items are expected, and every picture item has item
        // type 2.
        await(() -> images.size() == 6 && videos.size() == 3);
        for (FeedBean bean : images) {
            assertEquals(2, bean.getItemType());
        }
        // a like on an author's second picture post marks that post, not the author's first
        assertEquals(images.get(0).getUid(), images.get(4).getUid());
        // Items 0 and 4 share an author, so liking item 4 shows whether the like is matched by
        // post id rather than by author.
        Store.Post liked = server.store().posts.get(images.get(4).getId());
        item(HomeImageFragment.class, 4).findViewById(R.id.heart_view).performClick();
        await(() -> liked.likes.size() == 1);
        assertTrue(images.get(4).getIs_like());
        assertFalse(images.get(0).getIs_like());
        // The first post of kind 3 in newest order must be the first 视频 item, with the same video
        // URL.
        assertEquals(newest(3).get(0).id, videos.get(0).getId());
        assertEquals(newest(3).get(0).video, videos.get(0).getHttpVideoUrl());

        // a swipe to 视频 plays its first video and darkens the bottom bar
        View page = item(HomeVideoFragment.class, 0);
        View box = page.findViewById(R.id.video_view);
        // Showing 视频 moves the shared player view into the first item's video box, which was
        // looked up before the swipe.
        pager().setCurrentItem(2);
        await(() -> HomePageVideoPlayerView.getInstance().getParent() == box);
        assertEquals(videos.get(0).getHttpVideoUrl(), HomePageVideoPlayerView.getInstance().getVideoPath());
        assertTrue(index.findViewById(R.id.layout_bottom_bar).isSelected());
        assertEquals(2, index.getMainFragmentCurrentPage());
        Store.Post video = server.store().posts.get(videos.get(0).getId());
        page.findViewById(R.id.iv_zan).performClick();
        await(() -> video.likes.size() == 1);
        // The shown count is read only after the server has recorded the like.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_zan_num)).getText().toString());
        page.findViewById(R.id.iv_comment).performClick();
        // The comment dialog is checked straight after the click, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeVideoCommentDialog);
        index.findViewById(R.id.tab_community).performClick();
        // Once the community tab is selected, the main page reads -1, where it read 2 on 视频.
        assertEquals(-1, index.getMainFragmentCurrentPage());
    }

    @Test
    public void aRecommendVideoPlaysInViewAndPausesOnAnotherPage() throws Exception {
        start();
        List<FeedBean> feed = feed(RecommendFragment.class);
        await(() -> feed.size() == 10);
        int i = 0;
        // Finds the first recommend item of type 3. The loop runs off the list with an index error
        // if none is among the ten.
        while (feed.get(i).getItemType() != 3) {
            i++;
        }
        View box = item(RecommendFragment.class, i).findViewById(R.id.video_view);
        View video = (View) box.getParent();
        // Scrolling to position i + 1 with offset -video.getTop() puts the top of the video block
        // at the list's top.
        RecyclerView list = list(RecommendFragment.class);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i + 1, -video.getTop());
        // idle runs the pending layout, so the one-pixel smooth scroll starts from the new
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 1); // the list settles with the video in full view
        String url = feed.get(i).getHttpVideoUrl();
        // Polls up to 100 times, 20 ms of looper time each (2 s in all), until the shared
        // ZQVideoPlayerView is attached to this item's box.
        for (int n = 0; n < 100 && ZQVideoPlayerView.getInstance().getParent() != box; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(box, ZQVideoPlayerView.getInstance().getParent());
        assertEquals(url, ZQVideoPlayerView.getInstance().getVideoPath());
        assertTrue(ZQVideoPlayerView.getInstance().isPlaying());
        // Page 1 must pause the player at once, since no wait comes before the assertion.
        pager().setCurrentItem(1);
        assertFalse(ZQVideoPlayerView.getInstance().isPlaying());
    }

    @Test
    public void likeTogglesOnServerAndItemAndFollowReachesTheServer() throws Exception {
        Store.User me = start();
        List<FeedBean> feed = feed(RecommendFragment.class);
        await(() -> feed.size() == 10);
        Store.Post post = server.store().posts.get(feed.get(0).getId());
        View item = item(RecommendFragment.class, 0);
        // Two clicks toggle the like: the server's like set and the shown count go from 0 to 1 and
        // back to 0, and is_like follows each time.
        item.findViewById(R.id.heart_view).performClick();
        await(() -> post.likes.size() == 1 && "1".equals(((TextView) item.findViewById(R.id.bottom_heart_num_view)).getText().toString()));
        assertTrue(feed.get(0).getIs_like());
        item.findViewById(R.id.heart_view).performClick();
        await(() -> post.likes.isEmpty() && "0".equals(((TextView) item.findViewById(R.id.bottom_heart_num_view)).getText().toString()));
        assertFalse(feed.get(0).getIs_like());

        // Follow is checked twice, by the button text and by the author's uid in my follows on the
        // server.
        item.findViewById(R.id.btn_follow).performClick();
        await(() -> "已关注".equals(((TextView) item.findViewById(R.id.btn_follow)).getText().toString()));
        assertTrue(me.follows.contains(post.uid));
        // the FollowEvent reaches the 图库 feed's first post by the same author
        List<FeedBean> images = feed(HomeImageFragment.class);
        // The condition throws an AssertionError when no picture post by that author is present;
        // otherwise it reads the follow flag of the first such post.
        await(() -> {
            for (FeedBean bean : images) {
                if (bean.getUid().equals(post.uid)) {
                    return bean.getUser().getIs_follow();
                }
            }
            throw new AssertionError("no picture post by " + post.uid);
        });
    }

    @Test
    public void headerButtonsAndItemTapsOpenTheirScreens() throws Exception {
        start();
        List<FeedBean> feed = feed(RecommendFragment.class);
        await(() -> feed.size() == 10);
        View main = page(RecommendFragment.class).getParentFragment().getView();
        // The two arrays run in parallel: the button at each index must start the screen at the
        // same index, and the screens are read in click order through started.
        int[] buttons = {R.id.tv_show, R.id.tv_ticket, R.id.tv_activity, R.id.btn_search, R.id.btn_income, R.id.btn_rank};
        Class<?>[] screens = {ShowActivity.class, TicketActivity.class, ActActivity.class, SearchActivity.class,
                MyIncomeActivity.class, RankActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            started(screens[i]);
        }
        // Data index 1 must be a picture post (type 2), because the name, second image and comment
        // views used below belong to that layout.
        View pictures = item(RecommendFragment.class, 1);
        FeedBean bean = feed.get(1);
        assertEquals(2, bean.getItemType());
        pictures.performClick();
        assertEquals(bean.getId(), started(CommentDetailsActivity.class).getStringExtra("id"));
        pictures.findViewById(R.id.name_view).performClick();
        assertEquals(bean.getUid(), started(UserDetailActivity.class).getStringExtra("userId"));
        pictures.findViewById(R.id.iv_2).performClick();
        // The second image view passes position 1 to ImageDetailActivity.
        assertEquals(1, started(ImageDetailActivity.class).getIntExtra("position", -1));
        pictures.findViewById(R.id.bottom_comment_add_view).performClick();
        assertEquals(bean.getId(), started(SendCommentActivity.class).getStringExtra("contentId"));
        item(RecommendFragment.class, 0).findViewById(R.id.header_view).performClick();
        assertEquals(feed.get(0).getUid(), started(ActorDetailsNewActivity.class).getStringExtra("uid"));

        pictures.findViewById(R.id.share_view).performClick();
        // The sheet must both exist and be showing before its report button is clicked.
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // on another user's post the sheet's 举报 reports, and deletes nothing
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next started intent and asserts its target class. It returns the intent so the
     * caller can check its extras.
     */
    private static Intent started(Class<?> activity) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
