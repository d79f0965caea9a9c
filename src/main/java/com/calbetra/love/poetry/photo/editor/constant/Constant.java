package com.calbetra.love.poetry.photo.editor.constant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbetra.love.poetry.photo.editor.R;
import com.calbetra.love.poetry.photo.editor.ScalingUtilities;

/**
 * Values shared between the screens, and the poetry and backgrounds that the app shows offline.
 */
public class Constant {

    /**
     * The server's address, ending with "/". It defaults to this machine and can be set with the
     * system property poetry.api.url.
     */
    public static String baseAPIUrl = System.getProperty("poetry.api.url", "http://127.0.0.1:8080/");

    /**
     * The backgrounds shown offline, one row per category position (0-28). Row 0 holds at least
     * eight, for the editor's random frame.
     */
    private static final int[] OFFLINE_BACKGROUNDS = {R.drawable.offline_bg_1, R.drawable.offline_bg_2,
            R.drawable.offline_bg_3, R.drawable.offline_bg_4, R.drawable.offline_bg_5, R.drawable.offline_bg_6,
            R.drawable.offline_bg_7, R.drawable.offline_bg_8};
    public static int[][] offlineBackgroundCategories = new int[29][];

    /**
     * The poetry shown offline, one row per category position (0-28).
     */
    private static final String[] OFFLINE_POETRY = {
            "محبت کی راہ میں ہر قدم روشنی ہے",
            "دل کی بات لفظوں میں کہی نہیں جاتی",
            "زندگی ایک سفر ہے، مسکرا کر چلو",
            "دوستی وہ پھول ہے جو کبھی نہیں مرجھاتا",
            "ماں کی دعا ہر مشکل آسان کر دیتی ہے",
            "بارش کی بوندوں میں تیری یاد آتی ہے"};
    public static String[][] offlineTextpoetryCategories = new String[29][];

    static {
        // Every category gets all backgrounds, and three texts that start at its own offset.
        for (int i = 0; i < 29; i++) {
            offlineBackgroundCategories[i] = OFFLINE_BACKGROUNDS;
            offlineTextpoetryCategories[i] = new String[]{OFFLINE_POETRY[i % 6], OFFLINE_POETRY[(i + 1) % 6],
                    OFFLINE_POETRY[(i + 2) % 6]};
        }
    }

    /**
     * Emoji tiles; entry 0 is the tile that takes a picture from the gallery.
     */
    public static int[] emojis = {R.drawable.emoji_gallery, R.drawable.emoji_1, R.drawable.emoji_2,
            R.drawable.emoji_3, R.drawable.emoji_4};

    public static Bitmap customImage;
    public static Bitmap bmp;
    public static boolean BACK_ACTION = false;
    public static int bgGradientColorPos = 0;
    public static String textPoetryy;
    public static int saveCounter = 0;
    public static boolean bolneverAsk = false;

    /**
     * Scales src to dstWidth x dstHeight. CROP fills the whole size and cuts off what sticks out
     * of the centre; FIT keeps all of src, so one side of the result may be shorter.
     */
    public static Bitmap createScaledBitmap(Bitmap src, ScalingUtilities.ScalingLogic scalingLogic,
                                            int dstWidth, int dstHeight) {
        float srcAspect = (float) src.getWidth() / src.getHeight();
        float dstAspect = (float) dstWidth / dstHeight;
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
        if (scalingLogic == ScalingUtilities.ScalingLogic.CROP) {
            if (srcAspect > dstAspect) {
                int width = (int) (src.getHeight() * dstAspect);
                int left = (src.getWidth() - width) / 2;
                srcRect = new Rect(left, 0, left + width, src.getHeight());
            } else {
                int height = (int) (src.getWidth() / dstAspect);
                int top = (src.getHeight() - height) / 2;
                srcRect = new Rect(0, top, src.getWidth(), top + height);
            }
        } else if (srcAspect > dstAspect) {
            dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
        } else {
            dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
        }
        Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
