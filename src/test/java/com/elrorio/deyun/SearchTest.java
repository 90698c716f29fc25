/*
 * Exercises search and the rankings under Robolectric, entering each screen from the home screen's
 * buttons after planting data in the server's store. The search tests type a keyword and fire the
 * keyboard's search action. They then wait on the adapters of the post, user and star result
 * fragments, and check the keyword history kept in SystemDefaults under SEARCH_NAME. The ranking
 * test sets up posts, likes and follows so that each tab has a known order. It reads a page's
 * header (the top three) and its rows through the ViewPager's fragment tags. The view helpers come
 * from PeopleTest, and the waiting and log-in helpers come from ServerTest.
 */
package com.elrorio.deyun;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.RankActivity;
import com.elrorio.deyun.activity.SearchActivity;
import com.elrorio.deyun.bean.api.RankItemBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.fragment.RankingIndexFragment;
import com.elrorio.deyun.fragment.SearchStarResultFragment;
import com.elrorio.deyun.fragment.SearchTieziResultFragment;
import com.elrorio.deyun.fragment.SearchUserResultFragment;
import com.elrorio.library.SystemDefaults;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

import static com.elrorio.deyun.PeopleTest.adapter;
import static com.elrorio.deyun.PeopleTest.click;
import static com.elrorio.deyun.PeopleTest.fragment;
import static com.elrorio.deyun.PeopleTest.ids;
import static com.elrorio.deyun.PeopleTest.named;
import static com.elrorio.deyun.PeopleTest.open;
import static com.elrorio.deyun.PeopleTest.row;
import static com.elrorio.deyun.PeopleTest.viewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Search and the rankings, from the 首页 tab's buttons.
 */
public class SearchTest extends ServerTest {

    /** Opens the screen behind one of the 首页 tab's buttons. */
    private <T extends android.app.Activity> T fromMain(int button, Class<T> type) {
        // Under Robolectric the click only records a started intent. nextStarted takes that
        // intent, and open turns it into an activity of the given type.
        PeopleTest.launch().findViewById(button).performClick();
        return open(type, nextStarted());
    }

    private static void search(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.searchView);
        box.setText(keyword);
        // Simulates the keyboard's search key, which is what starts a search; setting the text
        // alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsPostsAndUsersKeepsTheWordAndClearsHistory() throws Exception {
        Store store = server.store();
        logIn("小明");
        // starGroup lists star uids. The second star's user writes the post that matches the
        // keyword below.
        Store.Post post = store.newPost(store.users.get(store.starGroup.get(1)), 0);
        post.content = "下周戏迷见面会";
        SearchActivity search = fromMain(R.id.btn_search, SearchActivity.class);
        // An empty keyword starts no search, so no post-results fragment is added.
        search(search, "");
        assertNull(fragment(search.getSupportFragmentManager(), SearchTieziResultFragment.class));

        search(search, "戏迷");
        View posts = viewOf(search.getSupportFragmentManager(), SearchTieziResultFragment.class);
        // Exactly one post, the one whose content holds 戏迷, is found.
        await(() -> ids(adapter(posts, R.id.recycle_view)).equals(Collections.singletonList(post.id)));
        search.findViewById(R.id.userTv).performClick();
        View users = viewOf(search.getSupportFragmentManager(), SearchUserResultFragment.class);
        // The users tab lists only the store's user named 戏迷小王, found by the same keyword.
        await(() -> ids(adapter(users, R.id.recycle_view)).equals(Collections.singletonList(named(store, "戏迷小王").uid)));
        // The history is saved as a JSON array string of the keywords searched.
        assertEquals("[\"戏迷\"]", SystemDefaults.getInstance().getValue("SEARCH_NAME", ""));

        ((EditText) search.findViewById(R.id.searchView)).setText("");
        // Clearing the box brings the history panel back.
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchHistoryLayout).getVisibility());
        // A second matching post is added after the first search, so searching again from the
        // history must query the server anew to list it.
        Store.Post later = store.newPost(named(store, "听相声的猫"), 0);
        later.content = "戏迷专场";
        // Tapping a history entry puts the word back into the box and searches again.
        click(search.findViewById(R.id.historyList), "戏迷");
        assertEquals("戏迷", ((EditText) search.findViewById(R.id.searchView)).getText().toString());
        View again = viewOf(search.getSupportFragmentManager(), SearchTieziResultFragment.class);
        // The newer post, made later, is listed before the earlier one.
        await(() -> ids(adapter(again, R.id.recycle_view)).equals(Arrays.asList(later.id, post.id)));

        ((EditText) search.findViewById(R.id.searchView)).setText("");
        // deleteIm empties the history. The panel hides and the stored value becomes an empty
        // array.
        search.findViewById(R.id.deleteIm).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.searchHistoryLayout).getVisibility());
        assertEquals("[]", SystemDefaults.getInstance().getValue("SEARCH_NAME", ""));
    }

    @Test
    public void followingAStarFromTheStarResults() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        SearchActivity search = fromMain(R.id.btn_search, SearchActivity.class);
        search(search, "演员四");
        search.findViewById(R.id.starTv).performClick();
        View stars = viewOf(search.getSupportFragmentManager(), SearchStarResultFragment.class);
        // The wait is for exactly one star result, then the follow button of that row is tapped.
        await(() -> adapter(stars, R.id.recycle_view).getData().size() == 1);
        row(stars, R.id.recycle_view, 0).findViewById(R.id.btn_follow).performClick();
        // Polls the row's bean, whose follow flag changes only once the follow request has
        // answered.
        await(() -> ((UserBean) adapter(stars, R.id.recycle_view).getData().get(0)).getIs_follow());
        // The server's follow set for the user now holds just the fourth star's uid.
        assertEquals(Collections.singleton(store.starGroup.get(3)), user.follows);
    }

    /** The header of a ranking page, once made. */
    private static View header(RankingIndexFragment rank, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // page at a tab can be found without going through the adapter.
        Fragment page = rank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        // Null until the page and its view exist; callers poll for that.
        return page == null || page.getView() == null ? null : adapter(page.getView(), R.id.recycle_view).getHeaderLayout();
    }

    /** The names of a ranking page: the three of the header, then the rows. */
    private static List<String> ranking(RankingIndexFragment rank, int tab) throws InterruptedException {
        // Waits until the header exists and its first name is filled in, that is, until the page's
        // data has loaded.
        await(() -> header(rank, tab) != null && !((TextView) header(rank, tab).findViewById(R.id.rank_first_name_view)).getText().toString().isEmpty());
        List<String> names = new ArrayList<>();
        // Header names come first, in first-second-third order. An unfilled place yields an empty
        // string.
        for (int id : new int[]{R.id.rank_first_name_view, R.id.rank_second_name_view, R.id.rank_third_name_view}) {
            names.add(((TextView) header(rank, tab).findViewById(id)).getText().toString());
        }
        View page = rank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
        // Then the name of every row in the list, after the three header names.
        for (Object item : adapter(page, R.id.recycle_view).getData()) {
            names.add(((RankItemBean) item).getNickname());
        }
        return names;
    }

    @Test
    public void rankingsShowTheServersOrderWithTheTopThreeInTheHeaderForEachTabAndPeriod() throws Exception {
        Store store = server.store();
        Store.User user = logIn("小明");
        List<String> stars = store.starGroup;
        // 超话榜: posts and likes in the period; stars 0, 1, 2 have three posts each
        store.newPost(store.users.get(stars.get(3)), 0);
        // Every post of the third star gets a like from the user, and the second star gets a
        // single like.
        PeopleTest.postsOf(store, stars.get(2)).forEach(id -> store.posts.get(id).likes.add(user.uid));
        store.posts.get(PeopleTest.postsOf(store, stars.get(1)).get(0)).likes.add(user.uid);
        // 守护榜: fans
        for (int i = 0; i < 5; i++) {
            // User i follows stars i to 4, so star 4 gets five fans, star 3 four, and so on down
            // to star 0 with one. That is the 守护榜 order 演员五 to 演员一 asserted below.
            store.newUser().follows.addAll(stars.subList(i, 5));
        }
        Store.Post old = store.newPost(store.users.get(stars.get(5)), 0);
        // Ten days old, so it counts in the first listing but falls outside 周榜. The first
        // listing's leader is absent from the weekly one.
        old.time = System.currentTimeMillis() - 10 * 86400000L;
        // Liked by every user in the store at this point.
        old.likes.addAll(store.users.keySet());
        // 贡献榜: the other users' posts and likes
        store.posts.get(PeopleTest.postsOf(store, named(store, "听相声的猫").uid).get(0)).likes.add(user.uid);
        RankActivity rank = fromMain(R.id.btn_rank, RankActivity.class);
        RankingIndexFragment tabs = fragment(rank.getSupportFragmentManager(), RankingIndexFragment.class);
        // Tab 1 is 超话榜, read as it first appears.
        assertEquals(Arrays.asList("演员六", "演员三", "演员二", "演员一", "演员四"), ranking(tabs, 1));

        header(tabs, 1).findViewById(R.id.rank_select_view).performClick();
        // The period picker is a dialog. Choosing 周榜 in it changes the header's selector text and
        // reloads the page.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "周榜");
        assertEquals("周榜", ((TextView) header(tabs, 1).findViewById(R.id.rank_select_view)).getText().toString());
        // The header keeps the previous names until the weekly answer arrives, so this waits for
        // the new leader before reading.
        await(() -> "演员三".equals(((TextView) header(tabs, 1).findViewById(R.id.rank_first_name_view)).getText().toString()));
        assertEquals(Arrays.asList("演员三", "演员二", "演员一", "演员四"), ranking(tabs, 1));

        click(tabs.getView(), "守护榜");
        assertEquals(Arrays.asList("演员五", "演员四", "演员三", "演员二", "演员一"), ranking(tabs, 0));
        click(tabs.getView(), "贡献榜");
        // The third header place stays empty and there are no rows, because only two users appear
        // on 贡献榜.
        assertEquals(Arrays.asList("听相声的猫", "戏迷小王", ""), ranking(tabs, 2));

        // Tapping the first place's picture on 守护榜 opens that star's page. Star 4 leads with five
        // fans, so its uid is passed.
        header(tabs, 0).findViewById(R.id.rank_first_header_view).performClick();
        Intent star = nextStarted();
        assertEquals(ActorDetailsNewActivity.class.getName(), star.getComponent().getClassName());
        assertEquals(stars.get(4), star.getStringExtra("uid"));
    }
}
