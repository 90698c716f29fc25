/*
 * Robolectric tests for the follow tab, the star list, follower lists and the star and user pages,
 * run against the in-process server's Store. Each test logs in, edits Store users, follows or
 * posts directly so the first load already sees them, then opens screens and uses await until
 * adapters fill. It then checks adapter contents or Store state against values computed from the
 * same Store. Static helpers find fragments, rows and clickable text and turn adapter items into
 * id lists, so assertions compare plain strings. open and launch consume started intents through
 * nextStarted, so each click that starts an activity must be matched by its open call, in order.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.FollowUserActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.PerformanceDetailsActivity;
import com.elrorio.deyun.activity.StarsListActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.MyVideoBean;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.fragment.ActorHomeFragment;
import com.elrorio.deyun.fragment.ActorShowFragment;
import com.elrorio.deyun.fragment.FollowIndexFragment;
import com.elrorio.deyun.fragment.MyDynamicFragment;
import com.elrorio.deyun.fragment.MyFollowFragment;
import com.elrorio.deyun.fragment.MyFriendsFragment;
import com.elrorio.deyun.fragment.MyVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import server.ShowRoutes;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 关注 tab, the follow lists, the star list, a star's page and a user's page.
 */
public class PeopleTest extends ServerTest {

    /**
     * Returns the first user in the store's iteration order whose nickname matches; get() throws
     * NoSuchElementException when none does, which fails the test.
     */
    static Store.User named(Store store, String nickname) {
        return store.users.values().stream().filter(u -> u.nickname.equals(nickname)).findFirst().get();
    }

    /**
     * Only fragments that already have a view count, so a fragment that is added but not yet
     * created is reported as null rather than returned half-built.
     */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        return manager.getFragments().stream().filter(f -> type.isInstance(f) && f.getView() != null).map(type::cast).findFirst().orElse(null);
    }

    /** The view of the fragment of type, once it has one. */
    static View viewOf(FragmentManager manager, Class<? extends Fragment> type) throws InterruptedException {
        // The await predicate's result is not kept, so the fragment is looked up again once it is
        // known to exist.
        await(() -> fragment(manager, type) != null);
        return fragment(manager, type).getView();
    }

    /**
     * Opens a user's page the way the app does, with the id in the "userId" extra; setup() runs
     * the activity through create, start and resume so its views exist on return.
     */
    private static UserDetailActivity userPage(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userId", uid);
        return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
    }

    /** Clicks the first view under root showing text that has a click listener. */
    static void click(View root, String text) {
        // The text doubles as the assertion message, so a failure names the label that could not
        // be clicked.
        assertTrue(text, clickIn(root, text));
    }

    /**
     * Searches depth-first in child order and stops at the first match. A TextView with the right
     * text but no listener is passed over, so the search moves on to later siblings. The result is
     * performClick's, which is true when a listener ran.
     */
    private static boolean clickIn(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v.performClick();
        }
        // The instanceof test sits in the loop condition, so a plain view runs zero iterations and
        // falls through to false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickIn(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static BaseQuickAdapter<?, ?> adapter(View root, int id) {
        // Throws if the id is missing from root or if the list's adapter is not a
        // BaseQuickAdapter.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /** The item view at position of the list, once laid out. */
    static View row(View root, int id, int position) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        // A view holder exists only after the row is laid out and bound, so asking straight after
        // data arrives could return null.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> ids(BaseQuickAdapter<?, ?> adapter) {
        // Maps each item to its id by type: UserBean gives its uid, FeedBean its id, and any other
        // item is cast to ShowBean. The list must hold only these three types.
        return adapter.getData().stream().map(o -> o instanceof UserBean ? ((UserBean) o).getUid()
                : o instanceof FeedBean ? ((FeedBean) o).getId() : ((ShowBean) o).getId()).collect(Collectors.toList());
    }

    /** The ids of uid's posts, newest first. */
    static List<String> postsOf(Store store, String uid) {
        // Collects the user's post ids in the store's iteration order; reversing them gives the
        // newest-first order the feeds are compared against.
        List<String> ids = store.posts.values().stream().filter(p -> p.uid.equals(uid)).map(p -> p.id).collect(Collectors.toList());
        Collections.reverse(ids);
        return ids;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target before building, so navigation to the wrong screen fails as a
        // class-name mismatch. An intent without a component throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** IndexActivity from the launcher, past its splash. */
    static IndexActivity launch() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup().get();
        // Consumes the intent the launch itself started, so the next nextStarted call returns the
        // one caused by the test's own click.
        nextStarted();
        return index;
    }

    private FollowIndexFragment followTab() {
        IndexActivity index = launch();
        index.findViewById(R.id.tab_follow).performClick();
        // Runs the queued fragment transaction from the tab click; without it the lookup below
        // would find no FollowIndexFragment with a view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(index.getSupportFragmentManager(), FollowIndexFragment.class);
    }

    @Test
    public void followTabShowsMyStarsWithTheirPostsAndMyFriendsPosts() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        // The star is the first of the star group and the fan is an ordinary user; both are
        // followed before the tab loads.
        Store.User star = store.users.get(store.starGroup.get(0));
        Store.User fan = named(store, "戏迷小王");
        user.follows.add(star.uid);
        user.follows.add(fan.uid);
        FollowIndexFragment tab = followTab();
        View stars = viewOf(tab.getChildFragmentManager(), MyFollowFragment.class);
        BaseQuickAdapter<?, ?> feed = adapter(stars, R.id.recycle_view);
        // The star strip is a second list inside the feed's header layout.
        BaseQuickAdapter<?, ?> header = adapter(feed.getHeaderLayout(), R.id.header_recycle_view);
        // Two header items: position 0 is the entry that opens the star list (clicked in the next
        // test), so the followed star sits at position 1.
        await(() -> header.getData().size() == 2 && feed.getData().size() > 0);
        assertEquals(star.uid, ids(header).get(1));
        // The star feed holds only the star's posts; the followed ordinary user's posts do not
        // appear there.
        assertEquals(postsOf(store, star.uid), ids(feed));

        // Switching to the friends tab creates MyFriendsFragment, whose feed is expected to hold
        // only the fan's posts.
        click(tab.getView(), "我的朋友");
        View friends = viewOf(tab.getChildFragmentManager(), MyFriendsFragment.class);
        await(() -> adapter(friends, R.id.recycle_view).getData().size() > 0);
        assertEquals(postsOf(store, fan.uid), ids(adapter(friends, R.id.recycle_view)));
    }

    @Test
    public void starListFollowsAStarOfTheGroupAndSearchesByName() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        FollowIndexFragment tab = followTab();
        View feed = viewOf(tab.getChildFragmentManager(), MyFollowFragment.class);
        // Header row 0 opens StarsListActivity rather than a star page.
        row(adapter(feed, R.id.recycle_view).getHeaderLayout(), R.id.header_recycle_view, 0).performClick();
        StarsListActivity list = open(StarsListActivity.class, nextStarted());
        View root = list.getWindow().getDecorView();
        // The list must show every star in the group before row 1 is used.
        await(() -> adapter(root, R.id.stars_recycleview).getData().size() == store.starGroup.size());

        // Row 1 follows the star at index 1 of the group, which must then appear in the selected
        // strip and be the user's only follow.
        row(root, R.id.stars_recycleview, 1).findViewById(R.id.follow_btn).performClick();
        String picked = store.starGroup.get(1);
        await(() -> ids(adapter(root, R.id.selected_recycleview)).contains(picked));
        assertEquals(Collections.singleton(picked), user.follows);

        ((EditText) list.findViewById(R.id.search_view)).setText("演员三");
        await(() -> adapter(root, R.id.recycle_view111).getData().size() == 1);
        assertEquals(store.starGroup.get(2), ids(adapter(root, R.id.recycle_view111)).get(0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_result).getVisibility());
        ((EditText) list.findViewById(R.id.search_view)).setText("");
        // No await here: clearing the query is expected to hide the panel at once.
        assertEquals(View.GONE, list.findViewById(R.id.layout_result).getVisibility());
    }

    @Test
    public void fansListOfAUserUnfollowsFromARow() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        Store.User fan = named(store, "戏迷小王");
        Store.User other = named(store, "听相声的猫");
        user.follows.add(fan.uid);
        user.follows.add(other.uid);
        // Both the user and the other user follow the fan, so the fan's page should show two fans.
        other.follows.add(fan.uid);
        TextView fans = userPage(fan.uid).findViewById(R.id.superTalkNum);
        await(() -> "2".equals(fans.getText().toString()));
        fans.performClick();
        FollowUserActivity list = open(FollowUserActivity.class, nextStarted());
        View root = list.getWindow().getDecorView();
        await(() -> adapter(root, R.id.recycle_view).getData().size() == 2);
        // The follower order is not fixed, so the row is found by the other user's uid.
        int row = ids(adapter(root, R.id.recycle_view)).indexOf(other.uid);
        row(root, R.id.recycle_view, row).findViewById(R.id.btn_follow).performClick();
        // Tapping the row's button unfollows that user only; the fan stays followed.
        await(() -> !user.follows.contains(other.uid));
        assertTrue(user.follows.contains(fan.uid));
    }

    @Test
    public void starPageShowsNameAndFansFollowsAndListsShows() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        Store.User star = store.users.get(store.starGroup.get(2));
        // One existing follower makes the header read "1粉丝"; the user's own follow below raises
        // the server count to 2.
        named(store, "戏迷小王").follows.add(star.uid);
        ActorDetailsNewActivity.start(RuntimeEnvironment.getApplication(), star.uid);
        ActorDetailsNewActivity page = open(ActorDetailsNewActivity.class, nextStarted());
        TextView fans = page.findViewById(R.id.actor_header_fans);
        await(() -> "1粉丝".equals(fans.getText().toString()));
        assertEquals(star.stageName, ((TextView) page.findViewById(R.id.actor_header_name)).getText().toString());
        TextView trip = viewOf(page.getSupportFragmentManager(), ActorHomeFragment.class).findViewById(R.id.show_type_view);
        // The trip line is expected to show the title of the earliest future show this star
        // performs in; show.start is in seconds, so it is multiplied by 1000 before comparing with
        // the clock in milliseconds.
        assertEquals(ShowRoutes.shows(store).shows.stream()
                .filter(show -> ShowRoutes.performers(store, show).contains(star.uid) && show.start * 1000 > System.currentTimeMillis())
                .min(Comparator.comparingLong(show -> show.start)).get().title, trip.getText().toString());

        page.findViewById(R.id.actor_header_follow).performClick();
        await(() -> store.fans(star) == 2);
        assertTrue(user.follows.contains(star.uid));

        page.findViewById(R.id.actor_show_layout).performClick();
        View shows = viewOf(page.getSupportFragmentManager(), ActorShowFragment.class);
        // Every show the star performs in, past or future, in the order ShowRoutes lists them.
        List<String> played = ShowRoutes.shows(store).shows.stream()
                .filter(show -> ShowRoutes.performers(store, show).contains(star.uid)).map(show -> show.id).collect(Collectors.toList());
        // Null ids are dropped before comparing, so only the show items are matched against
        // played, in order.
        await(() -> ids(adapter(shows, R.id.recycle_view)).stream().filter(Objects::nonNull).collect(Collectors.toList()).equals(played));
        // Adapter position 1 opens played.get(0), as asserted below, so the first show sits one
        // position in.
        row(shows, R.id.recycle_view, 1).performClick();
        Intent detail = nextStarted();
        assertEquals(PerformanceDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(played.get(0), detail.getStringExtra("id"));
    }

    @Test
    public void userPageShowsPostsAndVideosAndBlocksFromTheMenu() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        Store.User other = named(store, "戏迷小王");
        UserDetailActivity page = userPage(other.uid);
        View posts = viewOf(page.getSupportFragmentManager(), MyDynamicFragment.class);
        // The posts tab is expected to show the other user's posts newest first.
        await(() -> adapter(posts, R.id.recycle_view).getData().size() > 0);
        assertEquals(postsOf(store, other.uid), ids(adapter(posts, R.id.recycle_view)));

        // The tab labels live under magic_indicator; clicking "视频" creates MyVideoFragment.
        click(page.findViewById(R.id.magic_indicator), "视频");
        View videos = viewOf(page.getSupportFragmentManager(), MyVideoFragment.class);
        await(() -> adapter(videos, R.id.recycle_view).getData().size() > 0);
        MyVideoBean video = (MyVideoBean) adapter(videos, R.id.recycle_view).getData().get(0);
        // The single video item maps to a store post of type 3.
        assertEquals(3, store.posts.get(video.getId()).type);
        assertEquals(1, adapter(videos, R.id.recycle_view).getData().size());

        page.findViewById(R.id.iv_more).performClick();
        // The more button opens a dialog; its "拉黑" entry must add the other user to the user's
        // block list on the server.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拉黑");
        await(() -> user.blocks.contains(other.uid));
    }

    @Test
    public void userPostsPageByTheLastIdAndEndOnAnEmptyPage() throws Exception {
        Store store = server.store();
        logIn("小明");
        Store.User other = named(store, "听相声的猫");
        // Twenty new posts on top of the user's seeded ones; the first page shows exactly 20.
        for (int i = 0; i < 20; i++) {
            store.newPost(other, 0).content = "第" + i + "条";
        }
        BaseQuickAdapter<?, ?> posts = adapter(viewOf(userPage(other.uid).getSupportFragmentManager(), MyDynamicFragment.class), R.id.recycle_view);
        await(() -> posts.getData().size() == 20);
        posts.getLoadMoreModule().loadMoreToLoading();
        // The second page brings the total to 23, so three older seeded posts remain after the
        // first page (20 + 3), and the combined list must match the store's newest-first order.
        await(() -> posts.getData().size() == 23);
        assertEquals(postsOf(store, other.uid), ids(posts));
        posts.getLoadMoreModule().loadMoreToLoading();
        // A third request finds nothing more, the load-more state ends, and the size stays 23.
        await(() -> posts.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(23, posts.getData().size());
    }

    @Test
    public void pickerReturnsTheTappedFollowedStar() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        user.follows.add(named(store, "戏迷小王").uid);
        user.follows.add(store.starGroup.get(3));
        // isResult asks the list to return a pick instead of opening a page; with type 1 only
        // followed stars are listed, so the ordinary user followed above is left out and one row
        // remains.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUserActivity.class)
                .putExtra("isResult", true).putExtra("type", 1);
        FollowUserActivity picker = Robolectric.buildActivity(FollowUserActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        await(() -> adapter(root, R.id.recycle_view).getData().size() == 1);
        row(root, R.id.recycle_view, 0).performClick();
        assertTrue(picker.isFinishing());
        // The tapped row's UserBean comes back under "result" in the result intent.
        UserBean result = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals(store.starGroup.get(3), result.getUid());
    }
}
