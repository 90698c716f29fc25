/*
 * Robolectric tests of publishing, started from IndexActivity's publish tab, with each screen
 * built by hand from the intent a tap started. Picker and list results are handed back through
 * ShadowActivity, and the outcome is read from the test server's store. open logs in, marks the
 * phone bound, grants permissions, launches IndexActivity and returns the chosen publish screen;
 * it must run before posts() or published(), which use mUser. Input files are made on the emulated
 * external storage: PNGs drawn with java.awt, and a video copied from a seeded video's served
 * bytes, with its metadata registered in ShadowMediaMetadataRetriever.
 */
package com.elrorio.deyun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrorio.deyun.activity.AtListActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.PreviewActivity;
import com.elrorio.deyun.activity.PublishActivity;
import com.elrorio.deyun.activity.PublishPostActivity;
import com.elrorio.deyun.activity.PublishTicketActivity;
import com.elrorio.deyun.activity.SuperTalkListActivity;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing from IndexActivity's +: a post with pictures, text checks, @user and #topic#, a video
 * through the floating upload card, and a 小吊票 post.
 */
public class PublishTest extends ServerTest {
    /**
     * Kept so closeIndex can pause, stop and destroy the index screen after each test; it stays
     * null if open never ran.
     */
    private ActivityController<IndexActivity> mIndexController;
    private IndexActivity mIndex;
    /**
     * Set by open; posts() reads mUser.uid, so calling it first throws.
     */
    private Store.User mUser;

    /** A user with a bound phone starts the app, taps + and then 发帖 or 小吊票 (button). */
    private <T extends PublishActivity> T open(Class<T> type, int button) {
        mUser = logIn("小明");
        // The publish screens check this flag, and one test turns it off to see a publish refused.
        SimpleUser.setBindPhone(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        mIndexController = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup();
        mIndex = mIndexController.get();
        // Takes the splash's start off the queue, so the next nextStarted returns the publish
        // screen.
        nextStarted(); // the splash
        mIndex.findViewById(R.id.tab_publish).performClick();
        // Tapping + shows a dialog whose buttons choose which publish screen starts.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent intent = nextStarted();
        // Fails early if the chosen button started a different screen than the one the caller
        // expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @After
    public void closeIndex() {
        // Skips teardown when a test failed before open built the index.
        if (mIndexController != null) {
            mIndexController.pause().stop().destroy();
        }
    }

    /** Taps a button that opens a screen for its result and hands that screen's answer back. */
    private static void answer(Activity activity, int button, Intent result) {
        activity.findViewById(button).performClick();
        // The tap must start a screen for a result; otherwise started is null and the next line
        // throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** The picker's answer for files on the device's storage. */
    private static Intent picked(File... files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // File URIs under Matisse's result key stand for what the picker returns.
            uris.add(Uri.fromFile(file));
        }
        return new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
    }

    private static File picture(String name, Color color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // Creates the public Pictures directory in case it does not exist yet on the emulated
        // storage.
        file.getParentFile().mkdirs();
        // A 40×30 image filled with one colour; different colours give different bytes, so the
        // upload order can be checked.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 30);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The user's posts on the server (read as the server writes them, under its lock). */
    private long posts() {
        synchronized (server) {
            // Counts only the user's posts, so posts seeded for other users never count.
            return server.store().posts.values().stream().filter(p -> p.uid.equals(mUser.uid)).count();
        }
    }

    /** The newest post on the server once the user's one arrives. */
    private Store.Post published() throws InterruptedException {
        // Waits until one of the user's posts exists before scanning.
        await(() -> posts() > 0);
        Store.Post post = null;
        synchronized (server) {
            for (Store.Post p : server.store().posts.values()) {
                // Keeps the last post the map yields and treats it as the newest.
                post = p;
            }
        }
        // Fails if that last post is not the user's.
        assertEquals(mUser.uid, post.uid);
        return post;
    }

    private byte[] served(String url) {
        // Strips Store.HOST from a served URL to get the key used in Store.files.
        return server.store().files.get(url.substring(Store.HOST.length()));
    }

    private static boolean logged(String start) {
        // Matches by prefix among the FloatUploadView tag's logs, so any message that starts with
        // the given text counts.
        return ShadowLog.getLogsForTag("FloatUploadView").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** Taps button, picks the row matching search in the list screen it opens, and hands the pick back. */
    private void pickRow(Activity activity, int button, Class<? extends Activity> type, String search) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list is expected to load two rows before the search narrows it to one.
        await(() -> adapter.getData().size() == 2);
        ((EditText) screen.findViewById(R.id.edit_name)).setText(search);
        await(() -> adapter.getData().size() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row must finish the list screen, and the screen's result code and intent are
        // then handed back.
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void postWithTwoPicturesReachesTheServerAndOpensTheRecommendFeed() throws Exception {
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        File red = picture("red.png", Color.RED);
        File blue = picture("blue.png", Color.BLUE);
        answer(activity, R.id.picture_btn, picked(red, blue));
        ((EditText) activity.findViewById(R.id.content_view)).setText("今天的返场");
        // The publish tap uploads both pictures and then creates the post.
        activity.findViewById(R.id.publish_btn).performClick();

        Store.Post post = published();
        assertEquals("今天的返场", post.content);
        assertEquals(2, post.type);
        // each picked picture goes in front, so the last picked comes first
        assertArrayEquals(Files.readAllBytes(blue.toPath()), served(post.images.get(0).url));
        assertArrayEquals(Files.readAllBytes(red.toPath()), served(post.images.get(1).url));
        await(activity::isFinishing);
        // After publishing, the index switches to the main tab on page 0.
        assertTrue(mIndex.findViewById(R.id.tab_main).isSelected());
        assertEquals(0, mIndex.getMainFragmentCurrentPage());
    }

    @Test
    public void atMostNinePicturesOneRemovedAndOnePreviewed() throws Exception {
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        File[] nine = new File[9];
        for (int i = 0; i < nine.length; i++) {
            // Nine shades of red (0 to 200 in steps of 25) give nine distinct files.
            nine[i] = picture(i + ".png", new Color(i * 25, 0, 0));
        }
        answer(activity, R.id.picture_btn, picked(nine));
        RecyclerView grid = activity.findViewById(R.id.recycle_view);
        // With nine pictures the grid shows no add tile, so the count is exactly nine.
        assertEquals(9, grid.getAdapter().getItemCount()); // no add tile
        activity.findViewById(R.id.picture_btn).performClick();
        // A tenth pick is refused with a toast rather than opening the picker.
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // Idle so the grid lays out and has view holders to tap.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_close).performClick();
        assertEquals(9, grid.getAdapter().getItemCount()); // eight and the add tile
        shadowOf(Looper.getMainLooper()).idle();
        // The third remaining picture should open the preview at index 2.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_picture).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, nextStarted()).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getCurrentItem());
        preview.findViewById(R.id.btn_close).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void emptyTextOrUnboundPhoneIsRefusedAndNothingIsSent() throws Exception {
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        answer(activity, R.id.picture_btn, picked(picture("red.png", Color.RED)));
        // The file count is taken before either attempt, so any upload would show up as a change.
        int files = server.store().files.size();
        ((EditText) activity.findViewById(R.id.content_view)).setText("  ");
        activity.findViewById(R.id.publish_btn).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // With the phone unbound, text that is otherwise valid is still refused.
        SimpleUser.setBindPhone(false);
        ((EditText) activity.findViewById(R.id.content_view)).setText("今天的返场");
        activity.findViewById(R.id.publish_btn).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refusal uploaded a file or created a post.
        assertEquals(files, server.store().files.size());
        assertEquals(0, posts());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedStarAndTopicAreWrittenIntoTheText() throws Exception {
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        // Following these two stars gives the @ list the two rows that pickRow waits for; the
        // search "二" leaves one of them.
        mUser.follows.add(server.store().starGroup.get(1));
        mUser.follows.add(server.store().starGroup.get(2));
        ((EditText) activity.findViewById(R.id.content_view)).setText("好看");
        pickRow(activity, R.id.at_btn, AtListActivity.class, "二");
        pickRow(activity, R.id.vip_btn, SuperTalkListActivity.class, "演");
        activity.findViewById(R.id.publish_btn).performClick();
        // The picked star and topic are inserted into the text with this exact spacing.
        assertEquals("好看 @演员二   #演出#  ", published().content);
    }

    /** A video on the device's storage, picked and cropped in a post screen that this opens. */
    private PublishPostActivity postWithVideo(File video) throws Exception {
        // Maps .mp4 to video/mp4 so the picked file resolves as a video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        video.getParentFile().mkdirs();
        // The device file holds the bytes served for the first seeded video post, so the upload
        // can be compared with them.
        Files.write(video.toPath(), served(server.store().posts.values().stream().filter(p -> p.type == 3).findFirst().get().video));
        // what the device's media framework reads from the file
        String path = video.getPath();
        // Duration in milliseconds (2000 is 2 s), size 96×160.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "160");
        // A frame at 1,000,000 µs (1 s) supplies the cover bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(96, 160, Bitmap.Config.ARGB_8888));
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        answer(activity, R.id.video_btn, picked(video));
        // Picking a video starts the crop screen, which is built and whose result is handed back
        // to the post screen.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cropScreen = Robolectric.buildActivity(AliyunVideoCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        ((EditText) activity.findViewById(R.id.content_view)).setText("新段子");
        return activity;
    }

    @Test
    public void videoIsUploadedByTheFloatingCardAndPublishedWithItsId() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "show.mp4");
        PublishPostActivity activity = postWithVideo(video);
        activity.findViewById(R.id.publish_btn).performClick();
        // The post screen finishes at once; the upload goes on in the index's floating card.
        assertTrue(activity.isFinishing());

        View card = mIndex.findViewById(R.id.float_upload_view);
        // The card is visible while the upload runs.
        assertEquals(View.VISIBLE, card.getVisibility());
        Store.Post post = published();
        assertEquals(3, post.type);
        // the card's uploader ran to success, and the server keeps the file under the id the post carries
        assertTrue(logged("onProgress") && logged("onsucceed"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(post.video));
        assertEquals(96, post.images.get(0).width); // the cover, from the video's frame
        // The card hides once the upload and the publish are done.
        await(() -> card.getVisibility() == View.GONE);
        assertTrue(mIndex.findViewById(R.id.tab_main).isSelected());
    }

    @Test
    public void aVideoWhoseUploadFailsIsNotPublished() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "show.mp4");
        PublishPostActivity activity = postWithVideo(video);
        // the file is gone from the device before the card uploads it
        assertTrue(video.delete());
        activity.findViewById(R.id.publish_btn).performClick();
        // The failed upload shows 发布失败 and logs onfailed, and no post is created.
        await(() -> ShadowToast.showedToast("发布失败"));
        assertTrue(logged("onfailed"));
        assertEquals(0, posts());
    }

    /** The picker's answer for a picture of a gallery app that is gone, so no file stands behind it. */
    private static Intent pickedWithoutFile() {
        ArrayList<Uri> uris = new ArrayList<>();
        // A content URI with no provider behind it, so opening the picture fails.
        uris.add(Uri.parse("content://com.example.gallery/picture/7"));
        return new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
    }

    /** Publishing with such a picture sends nothing, closes the loading dialog and says so. */
    private void publishFails(PublishActivity activity) throws Exception {
        activity.findViewById(R.id.publish_btn).performClick();
        await(() -> ShadowToast.showedToast("发布失败"));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog here is the loading dialog, and it must have been dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open so the user can retry.
        assertFalse(activity.isFinishing());
        assertEquals(0, posts());
    }

    @Test
    public void aPostWithAPictureThatHasNoFileIsRefusedWithAMessage() throws Exception {
        PublishPostActivity activity = open(PublishPostActivity.class, R.id.publish_post_view);
        answer(activity, R.id.picture_btn, pickedWithoutFile());
        ((EditText) activity.findViewById(R.id.content_view)).setText("今天的返场");
        publishFails(activity);
    }

    @Test
    public void aTicketWithAPictureThatHasNoFileIsRefusedWithAMessage() throws Exception {
        // The 小吊票 button opens the ticket screen.
        PublishTicketActivity activity = open(PublishTicketActivity.class, R.id.publish_bill_view);
        answer(activity, R.id.picture_btn, pickedWithoutFile());
        ((EditText) activity.findViewById(R.id.title_view)).setText("北京");
        ((EditText) activity.findViewById(R.id.content_view)).setText("出两张周六的票");
        publishFails(activity);
    }

    @Test
    public void ticketPostCarriesItsTypeAndCity() throws Exception {
        PublishTicketActivity activity = open(PublishTicketActivity.class, R.id.publish_bill_view);
        ((EditText) activity.findViewById(R.id.content_view)).setText("出两张周六的票");
        activity.findViewById(R.id.publish_btn).performClick();
        // The city (title_view) is required; without it nothing is sent.
        assertEquals("请填写城市", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.title_view)).setText("北京");
        // Choosing sell stores subid 2 on the post.
        activity.findViewById(R.id.sell_bill_btn).performClick();
        activity.findViewById(R.id.publish_btn).performClick();
        Store.Post post = published();
        assertEquals("出两张周六的票", post.content);
        assertEquals(2, post.subid);
        assertEquals("北京", post.location);
        await(activity::isFinishing);
        // After a ticket is published, the index shows page 1 of the main fragment.
        assertEquals(1, mIndex.getMainFragmentCurrentPage());
    }
}
