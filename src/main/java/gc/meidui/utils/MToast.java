/*
 * Builds custom toasts whose content view is created in code: a rounded background holding an icon
 * and a line of text, centred on screen. makeText picks one of three layouts and returns the toast
 * with a success icon. setToastType can then swap the icon, but only on a toast built by makeText,
 * because it looks the icon up by the id that makeText assigns. makeText also updates static
 * state, shared by every instance, that records whether the same text was requested again within
 * 3000 ms. getDrawableFromJar and getNinePathDrawable are standalone helpers that turn a classpath
 * image into a nine-patch or plain drawable.
 */
package gc.meidui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import gc.meidui.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义Toast
 */
public class MToast extends Toast {
    private Context mContext;

    /**
     * Shared by all instances and rewritten by every makeText call: it is false when the same text
     * repeats within 3000 ms of the current window's start, and true otherwise.
     */
    private static boolean isShow;

    /**
     * Margins in dp, converted to pixels through TypedValue.applyDimension in makeText.
     */
    private static final int UNIT_ZERO = 0;
    private static final int UNIT_TEN = 10;
    private static final int UNIT_TWENTY = 20;
    /**
     * Widths, heights and icon sizes below are in dp, and the text sizes are in sp; makeText
     * converts them for the current display.
     */
    private static final int LIBS_TOAST_WIDTH = 120;
    private static final int LIBS_TOAST_MIN_WIDTH = 100;
    private static final int LIBS_TOAST_MIN_WIDTH_LARGE = 150;
    public static final int LIBS_TOAST_ICON_WIDTH = 20;
    private static final int LIBS_TOAST_ICON_WIDTH_LARGE = 30;
    private static final int LIBS_TOAST_ICON_HEIGHT = 20;
    private static final int LIBS_TOAST_ICON_HEIGHT_LARGE = 30;
    private static final int LIBS_TOAST_MIN_HEIGHT = 45;
    private static final int LIBS_TOAST_MIN_HEIGHT_LARGE = 60;
    private static final int LIBS_TOAST_CONTENT_TEXT_SIZE = 14;
    public static final int LIBS_TOAST_CONTENT_TEXT_SIZE_LARGE = 20;

    public MToast(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * lastString and startTime are static, so the repeat check in makeText spans every toast in
     * the process, not one instance.
     */
    private static CharSequence lastString = null;
    private static long startTime = 0l;

    /*
     * 是否方形样式
     */
    private boolean isSquare;

    /*
     * 类型 
     */
    public static final int TOAST_TYPE_ERROR = 0;
    /**
     * setToastType maps these values to icons: 0 to the fail icon, 1 to the warning icon, 2 to the
     * success icon.
     */
    public static final int TOAST_TYPE_ALERT = 1;
    public static final int TOAST_TYPE_SUC = 2;

    /**
     * 设置吐丝类型
     *
     * @param type
     * @return
     */
    public MToast setToastType(int type) {
        // getView() returns the layout set in makeText, and R.id.toast_id is the id makeText gives
        // the icon, so this must run on a toast that makeText built.
        ImageView mImageView = (ImageView) getView().findViewById(R.id.toast_id);
        switch (type) {
            case TOAST_TYPE_ALERT:
                mImageView.setBackgroundResource(R.mipmap.warning);
                break;
            case TOAST_TYPE_ERROR:
                mImageView.setBackgroundResource(R.mipmap.fail);
                break;
            case TOAST_TYPE_SUC:
                mImageView.setBackgroundResource(R.mipmap.success);
                break;
            // Any unknown type value falls back to the success icon.
            default:
                mImageView.setBackgroundResource(R.mipmap.success);
        }
        // Returning this allows chaining, for example makeText(ctx, text,
        // Toast.LENGTH_SHORT).setToastType(TOAST_TYPE_ERROR).show().
        return this;
    }

    /**
     * 
     * @param path
     *            路径
     * @param packageClass
     *            相对包类
     * @return
     */
    public static Drawable getDrawableFromJar(String path, Class<?> packageClass) {
        // Delegates with an all-zero padding Rect, so a nine-patch result adds no content padding.
        return getDrawableFromJar(path, packageClass, new Rect(0, 0, 0, 0));
    }

    /**
     * 加载jar中的资源
     * 
     * @param path
     *            路径
     * @param packageClass
     *            相对包类
     * @param padding
     *            角
     * @return
     */
    public static Drawable getDrawableFromJar(String path, Class<?> packageClass, Rect padding) {
        Drawable d = null;
        // Class.getResourceAsStream resolves a relative path against packageClass's package and a
        // path starting with "/" from the classpath root; if nothing is found, the method returns
        // null.
        InputStream is = packageClass.getResourceAsStream(path);
        if (is != null) {
            // If decoding fails, the bitmap is null, and getNinePathDrawable then takes its plain
            // BitmapDrawable path.
            Bitmap localBitmap = BitmapFactory.decodeStream(is);
            d = getNinePathDrawable(localBitmap, padding);
            // The stream is closed only after decoding; a failed close is printed and the drawable
            // is still returned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Wraps the bitmap in a NinePatchDrawable when it carries a valid nine-patch chunk, using
     * padding as the content padding. Otherwise it returns a BitmapDrawable and ignores padding.
     */
    public static Drawable getNinePathDrawable(Bitmap localBitmap, Rect padding) {
        Drawable d;
        if (localBitmap != null) {
            byte[] chunk = localBitmap.getNinePatchChunk();
            // NinePatch.isNinePatchChunk returns false for a null chunk, so ordinary images fall
            // through to the BitmapDrawable path below.
            if (NinePatch.isNinePatchChunk(chunk)) {
                d = new NinePatchDrawable(localBitmap, chunk, padding, null);
                // Setting the callback to null leaves the new drawable attached to no view.
                d.setCallback(null);
                return d;
            }
        }
        d = new BitmapDrawable(localBitmap);
        return d;
    }

    /**
     * 默认全局吐丝
     *
     * @param context
     * @param resId
     * @param duration
     * @return
     */
    public static MToast makeText(Context context, int resId, int duration, boolean isSquare) {
        // Resolves the string resource first and then delegates, so both overloads build the same
        // view.
        return makeText(context, context.getString(resId), duration, isSquare);
    }

    /**
     * 默认全局吐丝
     *
     * @param context
     * @param text
     * @param duration
     * @return
     */
    public static MToast makeText(Context context, CharSequence text, int duration) {
        // Without an explicit style, the toast uses the square layout.
        return makeText(context, text, duration, true);
    }

    /**
     * 生成提示框
     *
     * @param context
     * @param text
     * @param duration
     * @return
     */
    public static MToast makeText(Context context, CharSequence text, int duration, boolean isSquare) {
        // Every toast gets a fresh LinearLayout, ImageView and TextView, and all three branches
        // below size them in code instead of inflating XML.
        MToast result = new MToast(context);

        // Centres the toast on screen with zero x and y offset in every layout branch.
        result.setGravity(Gravity.CENTER, 0, 0);
        //初始化控件
        LinearLayout toastView = new LinearLayout(context);
        toastView.setBackgroundResource(R.drawable.shape_toast_alert_bg);
        ImageView image = new ImageView(context);
        //文字
        TextView tv = new TextView(context);

        // Square style: the icon is stacked above the text inside a box at least 120 by 120 dp.
        if (isSquare) {
            toastView.setOrientation(LinearLayout.VERTICAL);
            toastView.setGravity(Gravity.CENTER_HORIZONTAL);
            // applyDimension turns dp into pixels, and the int cast truncates; for example, 120 dp
            // at density 2.0 gives 240 px.
            toastView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_WIDTH, context.getResources().getDisplayMetrics()));
            toastView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_WIDTH, context.getResources().getDisplayMetrics()));

            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            toastView.setLayoutParams(llp);

            // Each branch starts with the success icon, which setToastType can replace later.
            image.setBackgroundResource(R.mipmap.success);
            LayoutParams llp_image = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins place 20 dp above the icon and 10 dp between the icon and the text.
            llp_image.setMargins(UNIT_ZERO, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TWENTY, context.getResources().getDisplayMetrics()),
                    UNIT_ZERO, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TEN, context.getResources().getDisplayMetrics()));
            image.setLayoutParams(llp_image);

            tv.setGravity(Gravity.CENTER);
            // Fixing the text at two lines keeps the square box the same height whether the
            // message is short or long.
            tv.setLines(2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIBS_TOAST_CONTENT_TEXT_SIZE);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setText(text);
            // The text fills the remaining width, minus 5 dp on each side, so long messages wrap
            // inside the square.
            LayoutParams llp_tv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            llp_tv.gravity = Gravity.CENTER;
            llp_tv.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), UNIT_ZERO,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), UNIT_ZERO);
            tv.setLayoutParams(llp_tv);
        } else {
            // When DeviceUtils.getScreenWdith() returns at least 1024, a horizontal bar uses the
            // larger minimum sizes (60 dp high, 150 dp wide) and 20 sp text.
            if (DeviceUtils.getScreenWdith() >= 1024) {
                toastView.setOrientation(LinearLayout.HORIZONTAL);
                toastView.setGravity(Gravity.CENTER);
                toastView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_MIN_HEIGHT_LARGE, context.getResources().getDisplayMetrics()));
                toastView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_MIN_WIDTH_LARGE, context.getResources().getDisplayMetrics()));

                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                toastView.setLayoutParams(llp);

                image.setBackgroundResource(R.mipmap.success);
                LayoutParams llp_image = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Puts 20 dp before the icon; the text adds 10 dp before itself and 20 dp after.
                llp_image.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TWENTY, context.getResources().getDisplayMetrics()), UNIT_ZERO,
                        UNIT_ZERO, UNIT_ZERO);
                image.setLayoutParams(llp_image);

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIBS_TOAST_CONTENT_TEXT_SIZE_LARGE);
                tv.setTextColor(context.getResources().getColor(R.color.white));
                tv.setText(text);
                LayoutParams llp_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp_tv.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TEN, context.getResources().getDisplayMetrics()), UNIT_ZERO,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TWENTY, context.getResources().getDisplayMetrics()), UNIT_ZERO);
                tv.setLayoutParams(llp_tv);
            } else {
                // On narrower screens, a horizontal bar at least 45 dp high and 100 dp wide uses
                // 14 sp text.
                toastView.setOrientation(LinearLayout.HORIZONTAL);
                toastView.setGravity(Gravity.CENTER);
                toastView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_MIN_HEIGHT, context.getResources().getDisplayMetrics()));
                toastView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_MIN_WIDTH, context.getResources().getDisplayMetrics()));

                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                toastView.setLayoutParams(llp);

                image.setBackgroundResource(R.mipmap.success);
                LayoutParams llp_image = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // ICON_WIDTH (20 dp) serves as both the minimum height and the minimum width of
                // the icon.
                image.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_ICON_WIDTH, context.getResources().getDisplayMetrics()));
                image.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIBS_TOAST_ICON_WIDTH, context.getResources().getDisplayMetrics()));
                llp_image.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TEN, context.getResources().getDisplayMetrics()), UNIT_ZERO,
                        UNIT_ZERO, UNIT_ZERO);
                image.setLayoutParams(llp_image);

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIBS_TOAST_CONTENT_TEXT_SIZE);
                tv.setTextColor(context.getResources().getColor(R.color.white));
                tv.setText(text);
                LayoutParams llp_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp_tv.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TEN, context.getResources().getDisplayMetrics()), UNIT_ZERO,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNIT_TWENTY, context.getResources().getDisplayMetrics()), UNIT_ZERO);
                tv.setLayoutParams(llp_tv);
            }
        }

        // This id is how setToastType finds the icon later.
        image.setId(R.id.toast_id);

        // Inserting at index 0 puts the icon first: on top in the square style, on the left in the
        // bar styles.
        toastView.addView(image, 0);
        toastView.addView(tv);

        result.setView(toastView);
        // Duration is passed straight through, so callers use Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        result.setDuration(duration);

        // Repeat check example: "A" at t=0 sets startTime=0 and isShow=true; "A" at t=2000 gives
        // isShow=false and leaves startTime at 0; "A" at t=3500 is more than 3000 ms later, so
        // startTime becomes 3500 and isShow becomes true.
        if (lastString != null && lastString.equals(text)) {
            if (System.currentTimeMillis() - startTime > 3000) {
                startTime = System.currentTimeMillis();
                isShow = true;
            } else {
                isShow = false;
            }
        } else {
            // Different text, or the first call, always starts a new window.
            startTime = System.currentTimeMillis();
            isShow = true;
        }
        // The text is recorded whether or not the call counted as a repeat.
        lastString = text;

        result.isSquare = isSquare;

        return result;
    }
}
