/*
 * Plays a frame animation, described by an XML resource of item tags, onto a view while keeping
 * only one or two decoded bitmaps at a time. animateRawManuallyFromXML has loadFromXml read every
 * item's raw image bytes and duration through ThreadManager.executeOnSubThread. It then decodes
 * the first frame and posts the start of playback to the main-looper handler. animateRawManually
 * shows one frame, recycles the previous frame's bitmap, and prepares the next frame in two
 * parallel steps: a delayed timer on the handler and a background decode. Each MyFrame's isReady
 * flag, guarded by synchronizing on the frame, lets whichever of those steps comes second advance,
 * so a frame appears only once its time is up and its bitmap exists.
 */
package com.elrorio.deyun.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.common.utils.IOUtils;
import com.elrorio.deyun.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimationDrawable {

    /**
     * 手动逐帧播放，播放结束后清除视图上的图片（除非设置了循环标记）
     */
    public static void animateRawManuallyFromXML(int resId, final View view, final Runnable onStart, final Runnable onComplete) {

        // All view updates and frame advances are posted to this main-looper handler, because the
        // loader callback and the decode tasks run elsewhere. An empty load returns without
        // calling onStart or onComplete.
        final Handler handler = new Handler(Looper.getMainLooper());

        loadFromXml(resId, view.getContext(), new OnDrawableLoadedListener() {
            @Override
            public void onDrawableLoaded(final List<MyFrame> myFrames) {
                if (myFrames == null || myFrames.size() == 0) {
                    return;
                }

                //预加载第一帧
                final MyFrame firstFrame = myFrames.get(0);
                // The first frame is decoded before playback and marked ready, so frame 0 is shown
                // at once instead of waiting on the handshake that later frames use.
                firstFrame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(firstFrame.bytes, 0, firstFrame.bytes.length));
                firstFrame.isReady = true;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onStart != null) {
                            onStart.run();
                        }
                        // Starting at index 0 treats the last frame as the previous one, and that
                        // frame holds no bitmap yet.
                        animateRawManually(myFrames, view, onComplete, 0, handler);
                    }
                });
            }
        });
    }

    private static void loadFromXml(final int resId, final Context context, final OnDrawableLoadedListener onDrawableLoadedListener) {
        // The listener is called inside this runnable, on the same thread as the parse. Every item
        // tag yields a frame, even one without a drawable attribute, whose bytes then stay null.
        // On an IOException or XmlPullParserException the stack trace is printed and the listener
        // still gets the frames read so far.
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                final List<MyFrame> frames = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(resId);
                try {
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("item")) {
                                    byte[] itemDrawalbe = null;
                                    // Frame display time in milliseconds when the item gives no
                                    // duration.
                                    int itemDuration = 1000;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals("drawable")) {
                                            // The attribute value is read as one leading character
                                            // followed by a decimal resource id, so the first
                                            // character is dropped before parsing.
                                            int drawableResId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                            InputStream in = context.getResources().openRawResource(drawableResId);
                                            try {
                                                // Only the encoded bytes are kept; decoding into a
                                                // Bitmap is deferred so memory holds at most the
                                                // current and next frames.
                                                itemDrawalbe = IOUtils.toByteArray(in);
                                            } finally {
                                                in.close();
                                            }
                                        } else if (parser.getAttributeName(i).equals("duration")) {
                                            itemDuration = parser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    MyFrame frame = new MyFrame();
                                    frame.bytes = itemDrawalbe;
                                    frame.duration = itemDuration;
                                    frames.add(frame);
                                }
                                break;
                        }
                        eventType = parser.next();
                    }

                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    parser.close();
                }
                if (onDrawableLoadedListener != null)
                    onDrawableLoadedListener.onDrawableLoaded(frames);
            }
        });
    }

    /**
     * Shows frame currFrameNumber and arranges the next one; it touches the view, so it must run
     * on the handler's thread.
     */
    private static void animateRawManually(final List<MyFrame> myFrames, final View view, final Runnable onComplete, final int currFrameNumber, final Handler handler) {

        //释放掉上一帧的数据
        MyFrame preFrame = myFrames.get(currFrameNumber == 0 ? myFrames.size() - 1 : currFrameNumber - 1);
        // With a single frame, the previous and current frames are the same object, so the size
        // check keeps the bitmap about to be shown from being recycled.
        if (myFrames.size() > 1 && preFrame.drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) preFrame.drawable;
            Bitmap b = bd.getBitmap();
            if (b != null) {
                b.recycle();
            }
            preFrame.drawable = null;
        }
        // Clearing isReady resets this frame's handshake, so when a looping animation reaches it
        // again both the timer and the decode must arrive anew.
        preFrame.isReady = false;
        final MyFrame thisFrame = myFrames.get(currFrameNumber);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(thisFrame.drawable);
        } else {
            view.setBackgroundDrawable(thisFrame.drawable);
        }

        // 计算下一帧的索引
        int t = currFrameNumber + 1;
        if (t >= myFrames.size()) {
            // Looping needs the tag to be a Boolean true; a missing or false tag ends after the
            // last frame. Example: with three frames, at index 2 t becomes 3, then 0 when looping,
            // else -1.
            if (view.getTag(R.id.frame_animation_repeat) != null && (boolean) view.getTag(R.id.frame_animation_repeat)) {
                t = 0;
            } else {
                t = -1;
            }
        }
        final int nextFrameNumber = t;

        // 播放结束，释放最后一帧
        if (nextFrameNumber == -1) {
            // On the final frame the bitmap is recycled and the view cleared before onComplete
            // runs, so the view never keeps drawing a recycled bitmap.
            if (thisFrame.drawable != null) {
                BitmapDrawable bd = (BitmapDrawable) thisFrame.drawable;
                Bitmap b = bd.getBitmap();
                if (b != null) {
                    b.recycle();
                }
                thisFrame.drawable = null;
            }
            thisFrame.isReady = false;
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            } else {
                view.setBackgroundDrawable(null);
            }

            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        final MyFrame nextFrame = myFrames.get(nextFrameNumber);

        // 延迟显示下一帧
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isSameFrame = false;

                // If something else has replaced the view's image since this frame was set, the
                // timer neither marks nor advances; the decode task then finds isReady false, only
                // sets it, and the chain stops.
                if (view instanceof ImageView) {
                    isSameFrame = ((ImageView) view).getDrawable() == thisFrame.drawable;
                } else {
                    isSameFrame = view.getBackground() == thisFrame.drawable;
                }
                if (isSameFrame) {
                    boolean advance;
                    // Handshake: whichever of the timer and the decode task gets here second finds
                    // isReady already true and advances; the first one only sets it. Example: for
                    // a 100 ms frame, a next bitmap decoded in 30 ms is shown at the 100 ms timer,
                    // and one taking 150 ms is shown when decoding ends.
                    synchronized (nextFrame) {
                        advance = nextFrame.isReady;
                        nextFrame.isReady = true;
                    }
                    if (advance) {
                        animateRawManually(myFrames, view, onComplete, nextFrameNumber, handler);
                    }
                }
            }
        }, thisFrame.duration);


        // 异步加载下一帧
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread; the advance that shows the result is posted
                // back to the handler.
                nextFrame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.bytes, 0, nextFrame.bytes.length));
                boolean advance;
                synchronized (nextFrame) {
                    advance = nextFrame.isReady;
                    nextFrame.isReady = true;
                }
                if (advance) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animateRawManually(myFrames, view, onComplete, nextFrameNumber, handler);
                        }
                    });
                }
            }
        });
    }


    /**
     * Per-frame state: bytes holds the encoded image, drawable holds the decoded bitmap only while
     * the frame is current or next, duration is its display time in milliseconds, and isReady is
     * the handshake flag shared by the timer and the decode task.
     */
    public static class MyFrame {
        byte[] bytes;
        boolean isReady = false;
        Drawable drawable;
        int duration;
    }

    /**
     * Receives the parsed frames on the loader's worker thread; loadFromXml always passes a list,
     * possibly empty.
     */
    public interface OnDrawableLoadedListener {
        void onDrawableLoaded(List<MyFrame> myFrames);
    }
}
