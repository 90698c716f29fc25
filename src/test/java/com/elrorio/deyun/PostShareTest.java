/*
 * Robolectric tests that drive a post's detail screen, the video player and the video feed's
 * comment dialog against the in-process test server, then check both the screens and the store the
 * server keeps. Each test logs a user in and seeds or builds posts through server.store(). It
 * opens screens through helpers shared with PostDetailTest, taps views, and polls with await until
 * the UI or the store changes, because requests are answered asynchronously. PostDetailTest.last
 * is driven as an activity controller (pause, resume, destroy) for the detail screen a test
 * opened, and tests destroy it before opening the post again.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.ImageDetailActivity;
import com.elrorio.deyun.activity.SuperTalkFeedActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.VideoPlayerActivity;
import com.elrorio.deyun.bean.ContentDetailBean;
import com.elrorio.deyun.fragment.MyDynamicFragment;
import com.elrorio.deyun.view.dialog.HomeVideoCommentDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.deyun.view.dialog.ShareImageDialog;
import com.elrorio.library.utils.MD5;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.Store;

import static com.elrorio.deyun.PostDetailTest.adapter;
import static com.elrorio.deyun.PostDetailTest.open;
import static com.elrorio.deyun.PostDetailTest.openPost;
import static com.elrorio.deyun.PostDetailTest.seeded;
import static com.elrorio.deyun.PostDetailTest.star;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a post's detail: its share sheet (delete, block, download), its pictures full screen, its #topic#; and the
 * video player and the video feed's comment dialog.
 */
public class PostShareTest extends ServerTest {

    private static Dialog shareSheet(Activity detail) throws Exception {
        // Records the dialog showing before the tap, so the wait can tell a new ShareDialog from
        // one left over by an earlier openPost in the same test; without the != check, an old
        // sheet would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.share_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitToast(String text) throws Exception {
        // showedToast matches any toast shown since the last ShadowToast.reset, not only the
        // latest, so a repeated message needs a reset between tries.
        await(() -> ShadowToast.showedToast(text));
    }

    /** Confirms the download hint; the reward video's screen covers the post's and closes after the reward. */
    private static void playRewardVideo() throws Exception {
        // At this point the latest dialog is the download hint, and tv_submit confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // Runs the work the click posted to the main looper, so the reward screen is started
        // before the detail is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and then resuming the detail simulates the user coming back to the post once the
        // covering screen is gone.
        PostDetailTest.last.pause().resume();
    }

    @Test
    public void deletingOnesOwnPostFromTheShareSheetRemovesItEverywhere() throws Exception {
        Store.User me = logIn("小明");
        Store.Post post = server.store().newPost(me, 0);
        // my page's 动态 feed shows the post
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userId", me.uid);
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, mine).setup().get();
        View feed = PeopleTest.viewOf(page.getSupportFragmentManager(), MyDynamicFragment.class);
        // Waits for the feed to hold the post first, so the absence check at the end proves a
        // removal and not a feed that never loaded.
        await(() -> PeopleTest.ids(PeopleTest.adapter(feed, R.id.recycle_view)).contains(post.id));
        CommentDetailsActivity detail = openPost(post);
        // For the author of the post, the btn_report button carries the 删除 label rather than a
        // report label.
        TextView delete = shareSheet(detail).findViewById(R.id.btn_report);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        await(detail::isFinishing);
        assertFalse(server.store().posts.containsKey(post.id));
        // The user page built before the delete is still alive, so this shows the removal reaches
        // another open screen, not only the detail.
        await(() -> !PeopleTest.ids(PeopleTest.adapter(feed, R.id.recycle_view)).contains(post.id));
    }

    @Test
    public void blockingFromTheShareSheetPutsTheAuthorOnTheCallersList() throws Exception {
        Store.User me = logIn("小明");
        Store.Post post = seeded(server.store(), 0, 0);
        shareSheet(openPost(post)).findViewById(R.id.btn_black_add).performClick();
        // The Store.User object is the same one the server updates, so the block shows up on me
        // without another request; it is polled because the call is asynchronous.
        await(() -> me.blocks.contains(post.uid));
        awaitToast("拉黑成功");
    }

    @Test
    public void aDownloadableVideoIsSavedWithTheServersBytesOnlyWhenItsAuthorAllows() throws Exception {
        logIn("小明");
        Store.Post post = seeded(server.store(), 3, 0);
        // With the author's incomeSwitch left as seeded, the sheet refuses the download with a
        // toast.
        shareSheet(openPost(post)).findViewById(R.id.btn_down).performClick();
        awaitToast("作者未开放下载");
        // Destroys the first detail screen before opening the post again, so that only one detail
        // screen is live.
        PostDetailTest.last.destroy();

        // The author's incomeSwitch set to 1 is the store change that opens the download.
        server.store().users.get(post.uid).incomeSwitch = 1;
        // the download is open to whoever played the reward video for it
        shareSheet(openPost(post)).findViewById(R.id.btn_down).performClick();
        playRewardVideo();
        // not on Wi-Fi: the code asks first
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.zq_alert_dialog_positive_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.zq_alert_dialog_positive_btn).performClick();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        awaitToast("视频已保存到" + new File(dir, "video_" + post.id + ".mp4").getAbsolutePath());
        // Store.files is keyed by the URL with Store.HOST stripped; the saved copy must match
        // those bytes exactly.
        assertArrayEquals(server.store().files.get(post.video.substring(Store.HOST.length())), Files.readAllBytes(new File(dir, "video_" + post.id + ".mp4").toPath()));

        // once rewarded, an address the download can't use fails with a message, and a second try is
        // not refused as running
        post.video = post.video.substring(Store.HOST.length() + 1);
        // The video address now lacks the host and the character after it; both passes run without
        // playing the reward video again.
        for (int i = 0; i < 2; i++) {
            PostDetailTest.last.destroy();
            // Reset so that the second pass's await cannot be met by the 下载失败 toast from the first
            // pass.
            ShadowToast.reset();
            shareSheet(openPost(post)).findViewById(R.id.btn_down).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.zq_alert_dialog_positive_btn).performClick();
            awaitToast("下载失败");
        }
    }

    @Test
    public void tappingTheSecondPictureOpensItFullScreenWhereItsSheetKeepsTheServersBytes() throws Exception {
        Store.User me = logIn("小明");
        // The post carries at least two pictures, because images.get(1) is read below.
        Store.Post post = seeded(server.store(), 2, 2);
        server.store().users.get(post.uid).incomeSwitch = 1;
        CommentDetailsActivity detail = openPost(post);
        ((android.view.ViewGroup) adapter(detail).getHeaderLayout().findViewById(R.id.multi_pic)).getChildAt(1).performClick();
        // Builds the image screen that the tap on the second grid child started.
        ImageDetailActivity images = open(ImageDetailActivity.class);
        // The pager opens at index 1, which matches the second picture tapped.
        assertEquals(1, ((ViewPager2) images.findViewById(R.id.view_pager)).getCurrentItem());

        images.findViewById(R.id.iv_setting).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        String url = post.images.get(1).url;
        byte[] served = server.store().files.get(url.substring(Store.HOST.length()));
        // The sheet caches the picture in the external cache dir as "share" + MD5(url) + ".jpg".
        File cached = new File(images.getExternalCacheDir(), "share" + MD5.encode(url) + ".jpg");
        // Equal lengths mean the cached download is complete, so the byte comparison below does
        // not read a partial file.
        await(() -> cached.length() == served.length);

        // the picture the sheet shares and saves, on the device; the gallery copy 下载 makes of it needs an
        // ImageDecoder for files that Robolectric's legacy graphics lack on SDK 35
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
        // 下载 waits (请稍后) until the sheet holds the picture
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The tap is repeated on each poll, because 下载 only proceeds once the sheet holds the
        // picture; the sheet closing shows that a tap went through.
        await(() -> {
            sheet.findViewById(R.id.btn_down).performClick();
            return !sheet.isShowing();
        });
        playRewardVideo();
        // after the reward video: the gallery save of that copy, and the server's play_ad answer
        awaitToast("获得10票根");
        assertTrue(ShadowToast.showedToast("已经保存到您的相册"));
        // the answered 票根 reach the user's balance
        assertEquals(10, me.income);
    }

    @Test
    public void aTopicInAPostsTextOpensThatTopicsPosts() throws Exception {
        logIn("小明");
        Store store = server.store();
        Store.Post post = store.newPost(star(store, 0), 0);
        post.content = "返场 #Live# 见";
        // A second post from another star also carries #Live#, so the topic feed should list
        // exactly two posts.
        store.newPost(star(store, 1), 0).content = "#Live# 二刷";
        // The clickable span for #Live# sits in the detail header's text view.
        TextView text = adapter(openPost(post)).getHeaderLayout().findViewById(R.id.text_content_view);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        SuperTalkFeedActivity topic = open(SuperTalkFeedActivity.class);
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) ((RecyclerView) topic.findViewById(R.id.recycler_view)).getAdapter();
        // Two posts carry the topic, so a full load leaves two items in the feed.
        await(() -> feed.getData().size() == 2);
    }

    @Test
    public void videoPlayerShowsThePostAndItsCommentDialogSends() throws Exception {
        // The user gets a mobile number before the comment dialog is used.
        logIn("小明").mobile = "13800000001";
        Store.Post post = seeded(server.store(), 3, 0);
        post.title = "返场视频";
        // One comment is seeded, so the count view should read "1" and the dialog should list one
        // row.
        server.store().newComment(post, star(server.store(), 1), "精彩");
        // Starts the player from a bare activity; open() then builds the screen that start
        // launched.
        VideoPlayerActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), post.id);
        VideoPlayerActivity player = open(VideoPlayerActivity.class);
        await(() -> "返场视频".equals(((TextView) player.findViewById(R.id.title_view)).getText().toString()));
        assertEquals("1", ((TextView) player.findViewById(R.id.comment_num_view)).getText().toString());

        player.findViewById(R.id.comment_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) dialog.findViewById(R.id.recycle_view)).getAdapter();
        assertEquals(1, comments.getData().size());
        ((EditText) dialog.findViewById(R.id.comment_view)).setText("再来");
        dialog.findViewById(R.id.publish_view).performClick();
        await(() -> comments.getData().size() == 2);
        // The new comment is appended after the seeded one, at index 1 in the post's comments.
        assertEquals("再来", post.comments.get(1).content);
    }

    @Test
    public void videoPlayerSwipesOnToEachNextVideo() throws Exception {
        logIn("小明");
        // Video posts are those of type 3, taken in the order the store's map yields them.
        List<Store.Post> videos = server.store().posts.values().stream().filter(p -> p.type == 3).collect(Collectors.toList());
        for (int i = 0; i < 3; i++) {
            videos.get(i).title = "视频" + i;
        }
        VideoPlayerActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), videos.get(0).id);
        VideoPlayerActivity player = open(VideoPlayerActivity.class);
        // mRecommendData is read by reflection; the player fills index 2 with the video after the
        // one shown, and the loop polls that slot.
        ContentDetailBean[] window = ReflectionHelpers.getField(player, "mRecommendData");
        for (int i = 1; i <= 2; i++) {
            Store.Post next = videos.get(i);
            // the next slot holds the video after the one shown
            await(() -> window[2] != null && next.id.equals(window[2].getId()));
            // onDragEnd(false) moves the player on to the next slot, as the title check after it
            // shows.
            player.onDragEnd(false);
            assertEquals(next.title, ((TextView) player.findViewById(R.id.title_view)).getText().toString());
        }
    }

    @Test
    public void videoFeedCommentDialogPagesAndCounts() throws Exception {
        logIn("小明").mobile = "13800000001";
        Store.Post post = seeded(server.store(), 3, 0);
        // Twelve comments are added; the dialog is then built with 12 as its count.
        for (int i = 0; i < 12; i++) {
            server.store().newComment(post, star(server.store(), 1), "评论" + i);
        }
        HomeVideoCommentDialog dialog = new HomeVideoCommentDialog(Robolectric.buildActivity(Activity.class).setup().get(), post.id, 12);
        dialog.show();
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) dialog.findViewById(R.id.recycle_view)).getAdapter();
        // The first page holds 10 of the 12 comments.
        await(() -> comments.getData().size() == 10);
        ((SmartRefreshLayout) dialog.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Idling the looper for a second lets the refresh layout's delayed load-more run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second page brings in the remaining 2, for 12 in total.
        await(() -> comments.getData().size() == 12);

        ((EditText) dialog.findViewById(R.id.comment_view)).setText("新评论");
        dialog.findViewById(R.id.publish_view).performClick();
        await(() -> comments.getData().size() == 13);
        // The count label rises from 12 to 13 with the sent comment, and the store holds 13 as
        // well.
        assertEquals("13条评论", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(13, post.comments.size());
    }
}
