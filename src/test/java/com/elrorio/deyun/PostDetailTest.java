/*
 * Robolectric tests for a post's detail screen and the quick comment box, run against posts and
 * comments in the in-process server's Store. Tests create posts and comments through the Store,
 * open the detail screen the way a feed item does and wait for its header. They then act through
 * the CommentAdapter's data, listeners and views, checking both the adapter and post.comments.
 * open takes the next started intent, checks its target and remembers the controller it builds in
 * last.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.activity.BindPhoneActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.adapter.CommentAdapter;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentRootBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post opened from a feed item: its detail and comments, commenting, replying, liking and deleting comments.
 */
public class PostDetailTest extends ServerTest {

    /** The detail screen as a feed item's click starts it, on the given post, once its header is shown. */
    static CommentDetailsActivity openPost(Store.Post post) throws Exception {
        // A plain Activity supplies the context for start; the intent it starts is picked up by
        // open.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDetailsActivity.start(feed, post.type, post.title, post.id, false);
        CommentDetailsActivity detail = open(CommentDetailsActivity.class);
        // The header appears once the post itself has loaded, before its comments are checked.
        await(() -> adapter(detail).hasHeaderLayout());
        return detail;
    }

    /**
     * Controller of the activity open built most recently; each open call overwrites it.
     */
    static ActivityController<?> last;

    static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned activity has its views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        last = controller;
        return controller.get();
    }

    static CommentAdapter adapter(Activity detail) {
        return (CommentAdapter) ((RecyclerView) detail.findViewById(R.id.recycle_view)).getAdapter();
    }

    /** The first seeded post of the type with at least that many pictures. */
    static Store.Post seeded(Store store, int type, int pictures) {
        // The first match in the store's iteration order; with pictures 0 any post of the type
        // matches, and none found throws.
        return store.posts.values().stream().filter(p -> p.type == type && p.images.size() >= pictures).findFirst().get();
    }

    static Store.User star(Store store, int index) {
        // index is a position in the star group, so 0 and 1 pick two different stars.
        return store.users.get(store.starGroup.get(index));
    }

    private static void send(Activity detail, String text) throws InterruptedException {
        ((EditText) detail.findViewById(R.id.comment_view)).setText(text);
        Thread.sleep(500); // the send button ignores a second tap within 500 ms
        detail.findViewById(R.id.publish_view).performClick();
    }

    private Store.User phoneUser() {
        // A mobile number is set so commenting goes ahead instead of opening phone binding, which
        // the next-but-one test relies on.
        Store.User me = logIn("小明");
        me.mobile = "13800000001";
        return me;
    }

    @Test
    public void postShowsItsTextAndCommentsAndTakesACommentAndAReply() throws Exception {
        Store store = server.store();
        phoneUser();
        Store.Post post = store.newPost(star(store, 0), 0);
        post.content = "今晚返场";
        Store.User other = star(store, 1);
        Store.Comment first = store.newComment(post, other, "第一");

        CommentDetailsActivity detail = openPost(post);
        CommentAdapter adapter = adapter(detail);
        await(() -> adapter.getData().size() == 1);
        assertEquals("今晚返场", ((TextView) adapter.getHeaderLayout().findViewById(R.id.text_content_view)).getText().toString());
        assertEquals("第一", ((CommentRootBean) adapter.getData().get(0)).getContent());

        send(detail, "说得好");
        await(() -> adapter.getData().size() == 2);
        // New comments are listed first, while the store appends them after the seeded one.
        assertEquals("说得好", ((CommentRootBean) adapter.getData().get(0)).getContent());
        assertEquals("说得好", post.comments.get(1).content);

        // Data index 1 is now the first comment, so this click makes it the reply target for the
        // next send.
        adapter.getOnItemClickListener().onItemClick(adapter, new View(detail), 1);
        send(detail, "同意");
        await(() -> adapter.getData().size() == 3);
        // The reply shows as a child bean at index 2, under its parent, naming the parent's
        // author.
        CommentChildBean reply = (CommentChildBean) adapter.getData().get(2);
        assertEquals(first.id, reply.getParentid());
        assertEquals(other.nickname, reply.getTo_nickname());
        assertEquals(first.id, post.comments.get(2).parentId);
        assertEquals(other.uid, post.comments.get(2).toUid);
    }

    @Test
    public void commentingWithoutABoundPhoneOpensBindPhone() throws Exception {
        // Logs in without setting a mobile number, unlike phoneUser.
        logIn("小红");
        Store.Post post = seeded(server.store(), 0, 0);
        send(openPost(post), "你好");
        Intent[] next = new Intent[1];
        // nextStarted consumes each intent it returns, so the result is captured inside the
        // predicate.
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(BindPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        // Nothing reaches the server without a bound phone.
        assertTrue(post.comments.isEmpty());
    }

    @Test
    public void likingACommentCountsOnTheServerAndDeletingOnesOwnRemovesIt() throws Exception {
        Store store = server.store();
        Store.User me = phoneUser();
        Store.Post post = seeded(store, 0, 0);
        Store.Comment mine = store.newComment(post, me, "我的");
        // Newest first puts theirs at data index 0 and mine at 1.
        Store.Comment theirs = store.newComment(post, star(store, 1), "好");
        CommentDetailsActivity detail = openPost(post);
        CommentAdapter adapter = adapter(detail);
        RecyclerView list = detail.findViewById(R.id.recycle_view);
        await(() -> adapter.getData().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the rows out

        // The header takes adapter position 0, so position 1 is data index 0, their comment.
        TextView heart = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.heart_num_view);
        heart.performClick();
        // The count updates on screen at once; the server side is awaited below.
        assertEquals("1", heart.getText().toString());
        await(() -> theirs.likes.contains(me.uid));

        // someone else's comment can only be reported
        adapter.getOnItemLongClickListener().onItemLongClick(adapter, list, 0);
        assertEquals("举报该评论", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        adapter.getOnItemLongClickListener().onItemLongClick(adapter, list, 1);
        // Confirming the dialog on the user's own comment deletes it on the server and from the
        // list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> adapter.getData().size() == 1);
        assertEquals("好", ((CommentRootBean) adapter.getData().get(0)).getContent());
        assertTrue(!post.comments.contains(mine) && post.comments.contains(theirs));
    }

    @Test
    public void commentsComeTenAPageOnLoadMore() throws Exception {
        Store store = server.store();
        phoneUser();
        Store.Post post = seeded(store, 0, 0);
        for (int i = 0; i < 12; i++) {
            store.newComment(post, star(store, 1), "评论" + i);
        }
        CommentDetailsActivity detail = openPost(post);
        CommentAdapter adapter = adapter(detail);
        // Twelve comments, ten to a page: the first page shows the newest ten.
        await(() -> adapter.getData().size() == 10);
        ((SmartRefreshLayout) detail.findViewById(R.id.refresh_layout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The load-more brings the last two, so the oldest comment ends at index 11.
        await(() -> adapter.getData().size() == 12);
        assertEquals("评论0", ((CommentRootBean) adapter.getData().get(11)).getContent());
    }

    @Test
    public void quickCommentFromAFeedItemReachesTheServerAndReturnsItsPosition() throws Exception {
        phoneUser();
        Store.Post post = seeded(server.store(), 0, 0);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(feed, SendCommentActivity.class);
        // The position extra is expected back unchanged in the result, so the feed can find the
        // row to update.
        intent.putExtra("position", 3);
        intent.putExtra("contentId", post.id);
        intent.putExtra("type", post.type);
        // Request code 1000 makes the box return a result that the assertions below read.
        feed.startActivityForResult(intent, 1000);
        SendCommentActivity box = open(SendCommentActivity.class);
        ((EditText) box.findViewById(R.id.comment_view)).setText("好看");
        box.findViewById(R.id.publish_view).performClick();
        // The box finishes once the comment is sent.
        await(box::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        assertEquals(3, shadowOf(box).getResultIntent().getIntExtra("position", -1));
        assertEquals("好看", post.comments.get(0).content);
    }
}
