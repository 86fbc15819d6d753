/*
 * Collects static helpers for an app whose screens are hosted inside an ActivityGroup. A family of
 * navigation methods replaces the content of a LinearLayout in the parent group's window with the
 * decor view of a freshly started child activity, passing caller values as Intent extras. Other
 * helpers parse server payloads (an XML news list and JSON store-map data) into a caller-supplied
 * Map, serialize objects to bytes and back, download and decode images, and render views or web
 * pages into Bitmaps. The fields app, privilege_width and privilege_height are filled when the
 * class first loads and read MyApplication's instance, so that instance must exist before any
 * member is touched. Some helpers chain: getTextView renders remote HTML through imgGetter and
 * then getBitmapFromView, and getInvertedFromResource feeds getBitmapFromResource into
 * getInverted.
 */
package com.briletix.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.MyApplication;
import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.common.map.MapData;
import com.briletix.ctfook.R;
import com.briletix.entity.CtfInfomation;
import com.briletix.util.AsyncImageChange;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 类功能描述：工具类
 */

public class Utils {
    // 日志
    public static MyLogger logger = MyLogger.getLogger();

    /**
     * Captured once at class load; exitProgram, putWallpaper and the dimension fields below reach
     * resources and system services through it.
     */
    public static MyApplication app = MyApplication.getInstance();

    /**
     * Pixel size, read from dimension resources, that getTextView renders its TextView into;
     * getDimensionPixelOffset truncates the scaled value to an int.
     */
    public static int privilege_width = app.getResources().getDimensionPixelOffset(R.dimen.privilege_width);
    public static int privilege_height = app.getResources().getDimensionPixelOffset(R.dimen.privilege_height);
    /**
     * 退出程序
     */
    @SuppressLint("NewApi")
    public static void exitProgram() {
        // The memory and disk caches of the shared ImageLoader are emptied first, since nothing in
        // this method runs after killProcess.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Stale rows are purged from the app database before the kill for the same reason:
        // killProcess on this process's own pid does not return.
        app.getIDatabase().deleteOutTimeCache();
        // restartPackage is used only below API 8 (FROYO); from API 8 on, killBackgroundProcesses
        // is called instead. Either branch then ends this process by its own pid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            activityManager.restartPackage(app.getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());// 获得进程号

        } else {

            activityManager.killBackgroundProcesses(app.getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());// 获得进程号

        }

    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param str:传递过去的参数
     */
    public static void _gotoNextActivity(Activity activity, Class activityTo, String str) {
        // The activity's parent must be an ActivityGroup, or the cast throws; its window must hold
        // the book_classfy_main LinearLayout. The layout is cleared, all child activities are
        // destroyed, activityTo is started under the id activityTo.toString() (for example "class
        // pkg.Foo"), and the new window's decor view fills the layout. This variant passes str
        // under the extra "argStr".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("argStr", str);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        // The decor view is added at FILL_PARENT in both directions, so the child screen occupies
        // the whole container.
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * @param activity
     * @param activityTo
     * @param Barcode
     * @param toWhere
     */
    public static void _accessNextActivityPara2(Activity activity, Class activityTo, String Barcode, int toWhere) {
        // Passes Barcode under "Barcode" and toWhere under "type" (not "toWhere"), then swaps the
        // container content in the same order as the other helpers.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Barcode", Barcode);
        i.putExtra("type", toWhere);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param isReAddress:传递过去的参数
     * @param isAddAddress:传递过去的参数
     */
    public static void gotoNextActivity(Activity activity, Class activityTo, boolean isReAddress, boolean isAddAddress, int addressPosition) {
        // The two flags and the position travel as "arg01", "arg02" and "arg03" in that order; the
        // receiving screen must read them under those keys.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("arg01", isReAddress);
        i.putExtra("arg02", isAddAddress);
        i.putExtra("arg03", addressPosition);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     */
    public static void accessNextActivity(Activity activity, Class activityTo) {
        // Unlike the other helpers, this one clears and fills the layout with id container, not
        // book_classfy_main, and adds no extras.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.container);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     */
    public static void _accessNextActivity(Activity activity, Class activityTo) {
        // Extra-less variant that targets book_classfy_main.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param isPayActivity:作为isFromPayActivity传递过去的参数
     */
    public static void _accessNextActivity(Activity activity, Class activityTo, boolean isPayActivity) {
        // isPayActivity travels under the key "isFromPayActivity".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("isFromPayActivity", isPayActivity);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param str:传递过去的参数
     */
    public static void _accessNextActivityPara(Activity activity, Class activityTo, String str) {
        // The String goes under "Barcode"; the boolean overload below uses "fromAddress" instead,
        // so the argument type that picks the overload also decides the key.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Barcode", str);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param str:传递过去的参数
     */
    public static void _accessNextActivityPara(Activity activity, Class activityTo, boolean str) {
        // Boolean overload: the value is stored under "fromAddress", not "Barcode".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fromAddress", str);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }
    
    /**
     * 
     * @param activity：起始位置
     * @param activityTo：目标位置
     * @param isFromPriceFragment(boolean)：作为fromOrder传递过去的参数
     * @param str:传递过去的参数
     * @param orderNo:订单号
     */
    public static void accessNextActivityParaOrderdetail(Activity activity, Class activityTo, boolean isFromPriceFragment,String str,String orderNo) {
        // Three extras are set: isFromPriceFragment as "fromOrder", str as "Barcode" and orderNo
        // as "orderNo".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fromOrder", isFromPriceFragment);
        i.putExtra("Barcode", str);
        i.putExtra("orderNo", orderNo);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * Passes fromInvoiceActivity under "fromInvoice" and swaps the book_classfy_main content like
     * the other helpers.
     */
    public static void accessNextActivityInvoice(Activity activity, Class activityTo, boolean fromInvoiceActivity) {
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fromInvoice", fromInvoiceActivity);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param str:传递过去的参数
     * @param toWhere:作为toWhere传递过去的参数
     */
    public static void _accessNextActivityTwoPara(Activity activity, Class activityTo, String str, int toWhere
            ) {
        // Both "Barcode" and "toWhere" are set; compare _accessNextActivityPara2 with an int,
        // which stores the int under "type".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Barcode", str);
        i.putExtra("toWhere", toWhere);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param str1:传递过去的参数名
     * @param fromCartActivity:传递过去的参数值
     */
    public static void _accessNextActivityFromFlag(Activity activity, Class activityTo, String str1,
            boolean fromCartActivity) {
        // The extra's key is chosen by the caller through str1, so the receiving screen must look
        // up the same name.
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(str1, fromCartActivity);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param str:传递过去的参数
     */
    public static void _accessNextActivityFrom(Activity activity, Class activityTo, boolean str) {
        // Passes the boolean under the key "from".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from", str);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

	/**
	 * 跳转到下一个Activity中
	 * 
	 * @param activity
	 *            :跳转起始位置
	 * @param activityTo
	 *            :跳转到的目的位置
	 * @param toWhere
	 *            :传递过去的参数
	 */
	public static void _accessNextActivityParaInt(Activity activity,
			Class activityTo, int toWhere) {
		// Passes only toWhere, under the key "toWhere".
		LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity
				.getParent()).getWindow().findViewById(R.id.book_classfy_main);
		linearLayout.removeAllViews();
		Intent i = new Intent(activity, activityTo);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("toWhere", toWhere);
		((ActivityGroup) activity.getParent())
				.getLocalActivityManager().removeAllActivities();
		Window window = ((ActivityGroup) activity.getParent())
				.getLocalActivityManager().startActivity(
						activityTo.toString(), i);
		linearLayout.addView(window.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

    /**
     * 跳转到下一个Activity中
     * 
     * @param activity:跳转起始位置
     * @param activityTo:跳转到的目的位置
     * @param Barcode:传递过去的参数
     * @param isFromCart:传递过去的参数
     */
    public static void _accessNextActivityPara2(Activity activity, Class activityTo, String Barcode, boolean isFromCart) {
        // Passes Barcode under "Barcode" and isFromCart under "isFromCart".
        LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow()
                .findViewById(R.id.book_classfy_main);
        linearLayout.removeAllViews();
        Intent i = new Intent(activity, activityTo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Barcode", Barcode);
        i.putExtra("isFromCart", isFromCart);
        ((ActivityGroup) activity.getParent()).getLocalActivityManager().removeAllActivities();
        Window window = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
                .startActivity(activityTo.toString(), i);
        linearLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * 解析资讯XML数据
     * @param data_xml:需要解析的源数据
     * @param data_map:解析后的数据
     * @throws XmlPullParserException
     * @throws IOException
     */

    public static void parseXml(byte[] data_xml, Map<String, Object> data_map) throws XmlPullParserException,
            IOException {
        // info holds the item being built between a CtfInfomation start tag and its end tag; the
        // field tags below write into it, so they are expected only inside such an element.
        CtfInfomation info = null;
        List<CtfInfomation> listinfo_List = new ArrayList<CtfInfomation>();
        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xp = pullFactory.newPullParser();
        // The bytes become a String using the platform default charset, so the XML must be in that
        // encoding for non-ASCII text to come through intact.
        xp.setInput(new StringReader(new String(data_xml)));
        int type = xp.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            // getName is read before the switch; for text and other non-tag events it is null,
            // which matches none of the string constants.
            String typename = xp.getName();
            switch (type) {
            case XmlPullParser.START_TAG:

                if ("status".equals(typename)) {
                    // nextText reads the element's text and leaves the parser on its END_TAG, so
                    // the next() at the loop end moves past that element. status and page go
                    // straight into data_map.
                    data_map.put("status", xp.nextText());
                } else if ("page".equals(typename)) {
                    data_map.put("page", xp.nextText());
                } else if ("CtfInfomation".equals(typename)) {
                    info = new CtfInfomation();
                } else if ("Id".equals(typename)) {
                    info.id = xp.nextText();
                } else if ("Title".equals(typename)) {
                    info.title = xp.nextText();
                } else if ("Infocontent".equals(typename)) {
                    info.infocontent = xp.nextText();
                } else if ("Updatetime".equals(typename)) {
                    info.updatetime = xp.nextText();
                } else if ("Tag".equals(typename)) {
                    info.tag = xp.nextText();
                } else if ("Smallpic".equals(typename)) {
                    info.smallpic = xp.nextText();
                }else if("Bigpic".equals(typename)){
                	info.bigpic=xp.nextText();
                }
                break;

            case XmlPullParser.END_TAG:
                // Closing CtfInfomation commits the item to the list and resets info, so a later
                // field tag can't overwrite an item already stored.
                if (xp.getName().equalsIgnoreCase("CtfInfomation")) {
                    if (info != null) {
                        listinfo_List.add(info);
                        info = null;
                    }
                }
                break;
            default:
                break;
            }
            type = xp.next();
        }

        // info_list is put only when at least one item was parsed; with none, the key is absent
        // rather than mapped to an empty list, so callers must check for it.
        if (listinfo_List.size() != 0) {
            data_map.put("info_list", listinfo_List);
        }
    }

    /**
     * 解析map数据版本号
     * 
     * @param data
     * @param data_map
     * @throws JSONException
     */
    public static void parseMapVersion(String data, Map<String, Object> data_map) throws JSONException {
        // Copies five strings into data_map: "1" and "2" from the nested zone_list_text object,
        // plus fix_end_time, update_server_time and getsettingsstatus, the last stored as
        // "status". getString throws JSONException when a key is missing, leaving data_map with
        // whatever was put before it.
        JSONObject jb = new JSONObject(data);
        JSONObject jbZone_list_text = jb.getJSONObject("zone_list_text");
        data_map.put("1", jbZone_list_text.getString("1"));
        data_map.put("2", jbZone_list_text.getString("2"));
        data_map.put("fix_end_time", jb.getString("fix_end_time"));
        data_map.put("status", jb.getString("getsettingsstatus"));
        data_map.put("update_server_time", jb.getString("update_server_time"));
    }

    /**
     * 解析数码地图的门店列表
     * 
     * @param data
     * @param data_map
     * @throws JSONException
     */
    public static void parseMapList(String data, Map<String, Object> data_map) throws JSONException {
        JSONObject jb = new JSONObject(data);
        List<MapData> listMapData = new ArrayList<MapData>();
        // Stores are read as store_1, store_2 and so on until the first missing index; with keys
        // store_1, store_2 and store_4 only two stores are read, since the missing store_3 stops
        // the loop. The bound ends it after store_9999.
        for (int i = 1; i < 10000; i++) {
            if (!jb.has("store_" + i)) {
                break;
            }
            JSONObject jbStore = jb.getJSONObject("store_" + i);
            MapData md = new MapData();
            md.zone_id = jbStore.getString("zone_id");
            md.store_id = jbStore.getString("store_id");
            // name, address, store_memo and openingtime are nested objects keyed "1" and "2",
            // copied into the matching _1 and _2 fields; any missing key throws JSONException and
            // nothing is put into data_map.
            JSONObject jbName = jbStore.getJSONObject("name");
            md.name_1 = jbName.getString("1");
            md.name_2 = jbName.getString("2");
            JSONObject jbAddress = jbStore.getJSONObject("address");
            md.address_1 = jbAddress.getString("1");
            md.address_2 = jbAddress.getString("2");
            JSONObject jbStore_memo = jbStore.getJSONObject("store_memo");
            md.store_memo_1 = jbStore_memo.getString("1");
            md.store_memo_2 = jbStore_memo.getString("2");
            md.telephone = jbStore.getString("telephone");
            JSONObject jbOpeningtime = jbStore.getJSONObject("openingtime");
            md.openingtime_1 = jbOpeningtime.getString("1");
            md.openingtime_2 = jbOpeningtime.getString("2");
            md.imageurl = jbStore.getString("imageurl");
            md.lat = jbStore.getString("lat");
            md.lng = jbStore.getString("lng");
            md.if_streetview = jbStore.getString("if_streetview");
            md.sort_order = jbStore.getString("sort_order");
            md.open_status = jbStore.getString("open_status");
            listMapData.add(md);
        }
        // map_list is always set, to an empty list when store_1 is absent.
        data_map.put("map_list", listMapData);
    }

    /**
     * 从对象转换到byte数组
     * @param obj
     * @return
     */
    public static byte[] serialIn(Object obj) {
        byte[] result = null;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream os = null;

        try {
            // A null obj skips serialization and returns null; an obj that Java serialization
            // can't write, such as one that isn't Serializable, throws, is logged, and also yields
            // null.
            if (obj != null) {
                // object to bytearray
                bo = new ByteArrayOutputStream();
                os = new ObjectOutputStream(bo);
                os.writeObject(obj);
                result = bo.toByteArray();
            }
        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            try {
                if (bo != null) {
                    bo.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                logger.e(e);
            }
        }
        return result;
    }

    /**
     *  从byte数组转换到对象
     * @param str
     * @return
     */
    public static Object serialOut(byte[] str) {
        Object result = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream in = null;

        try {
            // Null input returns null at once; the finally block still runs but finds both streams
            // null.
            if (str == null) {
                return null;
            }
            // bytearray to object
            bi = new ByteArrayInputStream(str);
            in = new ObjectInputStream(bi);
            result = in.readObject();
            // A successfully read null, a corrupt stream and a class that can't be found all end
            // at the final return null, so callers can't tell them apart.
            if (result != null) {
                return result;
            }
        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            try {
                if (bi != null) {
                    bi.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logger.e(e);
            }
        }
        return null;
    }
    
    /**
     * 异步加载图片并设置为控件的图片
     * @param URL：加载网址
     * @param imageView：设置图片位置
     * @param asyncImageLoader：异步线程操作载体
     */
    public static void loadImageBg(String URL, final LazyImageView imageView, AsyncImageChange asyncImageLoader) {
        // The bitmap can arrive two ways: as loadDrawable's return value, set immediately below,
        // or through imageLoaded, which sets it when called with a non-null bitmap. Both paths
        // wrap it in a BitmapDrawable.
        Bitmap mBitmap = asyncImageLoader.loadDrawable(imageView, URL, new AsyncImageChange.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(new BitmapDrawable(imageDrawable));
                }
            }
        }, true);
        if (mBitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(mBitmap));
        }
    }


    /**
     * 懒加载图片
     * @param URL：加载网址
     * @param tv_Id：用来测试的控件
     * @param imageView：图片位置
     * @param asyncImageLoader：加载的异步类
     * @param handler：消息队列
     * @param position：位置
     */
    public static void loadImage(String URL,final TextView tv_Id, final ImageView imageView, AsyncImageChange asyncImageLoader, final Handler handler,
            final int position) {

        // tv_Id is handed to the loader as its first argument while the bitmap goes into
        // imageView. The callback sends handler an empty message whose what is position even when
        // the bitmap is null, so the handler hears of every completed load for that position.
        Bitmap mBitmap = asyncImageLoader.loadDrawable(tv_Id, URL, new AsyncImageChange.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable) {
                if (imageDrawable != null) {
                    imageView.setImageBitmap(imageDrawable);
                }
                handler.sendEmptyMessage(position);
            }
        }, handler, position);

        if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);
        }
    }
    
    /**
     * 懒加载图片
     * 
     * @param URL：加载网址
     * @param imageViewTest：用来测试的控件
     * @param imageView：图片位置
     * @param asyncImageLoader：加载的异步类
     * @param handler：消息队列
     * @param position：位置
     */
    public static void loadImage(String URL, final LazyImageView imageViewTest, final ImageView imageView,
            AsyncImageChange asyncImageLoader, final Handler handler, final int position) {

        // Same flow as the TextView overload, with a LazyImageView passed to the loader in place
        // of the TextView.
        Bitmap mBitmap = asyncImageLoader.loadDrawable(imageViewTest, URL, new AsyncImageChange.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable) {
                if (imageDrawable != null) {
                    imageView.setImageBitmap(imageDrawable);
                }
                handler.sendEmptyMessage(position);
            }
        }, handler, position);

        if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);
        }
    }


    /**
     * 将控件绘制成图片
     * @param view
     * @param w
     * @param h
     * @return
     */
    public static Bitmap getBitmapFromView(View view, int w, int h) {
        // EXACTLY specs force the view to w by h regardless of its layout params, and layout at
        // (0,0) gives it bounds so draw produces pixels. A request for 300 by 200 yields a 300 by
        // 200 ARGB_8888 bitmap.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, w, h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // The draw filter turns on anti-aliasing and bitmap filtering for every paint used while
        // the view draws into this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // The view is drawn before its text is cleared below; view must be a TextView, since the
        // clearing step casts it.
        view.draw(canvas);

        // 清空控件所画内容
        ((TextView) view).setText("");

        return bitmap;
    }

    /**
     * 将网络图片写入文件，同时返回这张图片
     * @param imgUrl：图片URL
     * @param imageFile：图片文件
     * @return
     */
    public static Bitmap writeNetToFileImage(String imgUrl, File imageFile) {
        logger.d("---writeNetToFileImage---start" + imgUrl);
        InputStream is = null;
        HttpURLConnection c = null;
        boolean writeFile = false;
        BufferedOutputStream bos = null;
        Bitmap bit = null;
        try {
            // getHttpConnection returns null for a bad URL, so connect then throws a
            // NullPointerException that the catch logs; every failure path returns null or
            // whatever bit held when it failed.
            c = getHttpConnection(imgUrl);
            c.connect();

            is = c.getInputStream();
            // decodeStream returns null for data it can't decode, which makes compress throw and
            // leaves bit null.
            bit = BitmapFactory.decodeStream(is);
            // PNG is lossless, so Bitmap.compress ignores the quality value 1 here and the file
            // receives the full image.
            bit.compress(Bitmap.CompressFormat.PNG, 1, new FileOutputStream(imageFile));

        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            if (writeFile) {
                try {
                    bos.close();
                } catch (IOException e) {
                    logger.e(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.e(e);
                }
            }
            // disconnect releases the connection after the input stream has been closed above.
            if (c != null) {
                c.disconnect();
            }
        }
        logger.d("---writeNetToFileImage---end");
        return bit;
    }

    /**
     * 获取 HttpURLConnection 对象
     * 
     * @param urlstr
     * @return
     */
    public static HttpURLConnection getHttpConnection(String urlstr) {
        HttpURLConnection httpURLConnection;
        try {
            // MalformedURLException is an IOException, so a bad URL string and a failing
            // openConnection both return null. openConnection does not connect, so callers must
            // call connect or open the stream themselves. Both timeouts are 30000 ms.
            URL url = new URL(urlstr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setDoInput(true);
        } catch (IOException e) {
            httpURLConnection = null;
        }
        return httpURLConnection;
    }

    /**
     * 从输入流中获取数据
     * 
     * @param inStream
     *            输入流
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte stream takes
        // reads of 1024, 1024 and 452 bytes. The input stream is closed here, so the caller must
        // not use it afterwards.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 把字节数组转换为图片
     * 
     * @param data
     * @param opts
     * @return
     */
    public static Bitmap getPicFromBytes(byte[] data, BitmapFactory.Options opts) {
        // Null data returns null; opts is optional and passed only when non-null. decodeByteArray
        // itself returns null for bytes it can't decode.
        if (data != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        return null;

    }

    public static String changePicUrl(String urlstr) {
        return urlstr.substring(urlstr.lastIndexOf("/") + 1);
    }

    /**
     * Both cache folders are prepared here; putWallpaper later reads its image files from
     * CACHE_PERFECTLIFE_PATH.
     */
    public static void createMVFolderPrivate() {
        createFolderPrivate(GlobalSetting.CACHE_PIC_PATH);      
        createFolderPrivate(GlobalSetting.CACHE_PERFECTLIFE_PATH);
    }

    private static void createFolderPrivate(String path) {
        File file = new File(path);
        if (!file.exists()) {
            logger.i("---create folder---start");
            file.mkdirs();
        } else if (!file.isDirectory()) {
            logger.i("---delete file---start");
            file.delete();
            logger.i("---create folder---start");
            file.mkdirs();
        }
        // The outcome is only logged; callers get no return value telling them whether the folder
        // is usable.
        if (file.exists() && file.canRead() && file.canWrite()) {
            logger.i("---create folder---success");
        } else {
            logger.i("---create folder---fail");
        }

    }

    public static String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(MyApplication.getInstance().getResources()
                    .getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            // Lines are joined with no separator, so an asset holding "a" and "b" on two lines
            // returns "ab"; any failure, including a missing asset, returns an empty string.
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Html.fromHtml calls getDrawable once per img tag with its src; each call downloads the image
     * on the calling thread and decodes it through readStream and getPicFromBytes.
     */
    static Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                Bitmap bitmap = getPicFromBytes(readStream(new URL(source).openStream()), null);
                drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each loaded image's size is written to GlobalSetting.width and height, so after
            // rendering they hold the size of the last image fetched. Bounds are set to the
            // intrinsic size because a drawable with empty bounds draws nothing.
            if (drawable != null) {
                GlobalSetting.width = ((BitmapDrawable) drawable).getBitmap().getWidth();
                GlobalSetting.height = ((BitmapDrawable) drawable).getBitmap().getHeight();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Null is returned to fromHtml when the download or the decode fails.
            return drawable;

        }
    };


    public static Bitmap getTextView(TextView textview, String url_str){
        // Web URLs in the text become clickable links, with taps handled by LinkMovementMethod.
        textview.setAutoLinkMask(Linkify.WEB_URLS);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setLinksClickable(true);

        URL url;
        try {
            // Spaces are percent-encoded as %20 before the string is parsed into a URL.
            url_str = url_str.replaceAll(" ", "%20");
            url = new URL(url_str);
            // 接下来用普通的URLConnection手段来进行文章提取
            URLConnection con = url.openConnection();
            StringBuffer sb = new StringBuffer();
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // The page is read on the calling thread and its lines are appended without
            // separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // 套用Html.ImageGetter来自动解析里面的〈img〉標簽
            textview.setText(Html.fromHtml(new String(sb), imgGetter, null));

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL or a read failure returns the default image bitmap instead of a
            // rendering of the page.
            return getBitmapFromResource(R.drawable.image_default);

        } catch (IOException e) {
            e.printStackTrace();
            return getBitmapFromResource(R.drawable.image_default);
        }

        // The rendered text is drawn at privilege_width by privilege_height; getBitmapFromView
        // clears the TextView's text afterwards.
        return getBitmapFromView(textview,privilege_width, privilege_height);
    }
    
    public static String putWallpaper(String path) {
        String str;
        try {
            // The wallpaper source is the cached file named by the last path segment of path,
            // under CACHE_PERFECTLIFE_PATH; path itself is never opened.
            String pathstr = GlobalSetting.CACHE_PERFECTLIFE_PATH + changePicUrl(path);
            WallpaperManager wpm = WallpaperManager.getInstance(app);
            wpm.setBitmap(BitmapFactory.decodeFile(pathstr));
            str = app.getString(R.string.save_success);
        } catch (Exception e) {
            str = app.getString(R.string.save_fail);
        }catch(OutOfMemoryError outMemory){
            outMemory.printStackTrace();
            str = app.getString(R.string.save_fail);
        }
        return str;
    }

    /**
     * 改变图片的尺寸
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Each axis scales independently, so the aspect ratio is not kept: a 200 by 100 bitmap
        // resized to 100 by 100 gets factors 0.5 and 1.0. The float cast avoids integer division,
        // which would give 0 for the first factor.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument turns on filtering for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 获取数组的最大值与最小值
     * @param array
     * @return
     */
    public static int[] getMaxAndMin(int[] array) {
        int len = array.length;
        // Starts from the extreme int values, so an empty array returns {MIN_VALUE, MAX_VALUE};
        // {3, -1, 7} returns {7, -1}, maximum first.
        int[] maxAndMin = {Integer.MIN_VALUE, Integer.MAX_VALUE};
        for (int i = 0; i < len; i++) {
            maxAndMin[0] = Math.max(maxAndMin[0], array[i]);
            maxAndMin[1] = Math.min(maxAndMin[1], array[i]);
        }
        return maxAndMin;
    }


    /**
     * The decoded resource bitmap is recycled inside getInverted, so only the reflected copy
     * remains.
     */
    public static Bitmap getInvertedFromResource(int res) {
        return getInverted(getBitmapFromResource(res));
    }

    public static Bitmap getBitmapFromResource(int res) {
        // decodeStream here has no options, so the resource is decoded at its stored pixel size.
        return BitmapFactory.decodeStream(MyApplication.getInstance().getResources().openRawResource(res));
    }

    /**
     * 生成带倒影的图片，并回收原图
     * @param originalImage
     * @return
     */
    public static Bitmap getInverted(Bitmap originalImage) {
        // For a 100-pixel-high image, the bottom quarter (rows 75 to 99) is flipped by the -1 y
        // scale into a 25-row reflection, and the result is 125 rows high with the original on
        // top. Integer division rounds the quarter down, so a 10-pixel image takes rows 6 and 7.
        final int reflectionGap = 4;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height / 4 * 3, width, height / 4, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 4) + height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(originalImage, 0, 0, null);

        Paint deafaultPaint = new Paint();

        // A 4-pixel band just below the original is drawn with a default Paint, which is opaque
        // black, before the reflection is placed under it.
        canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        Paint paint = new Paint();

        // The gradient runs from alpha 0x70 at the original's bottom edge to fully transparent;
        // with DST_IN, the rectangle keeps the pixels already drawn but multiplies their alpha by
        // the gradient's, fading the reflection downward.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
                bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        paint.setShader(shader);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

        // The original is recycled, so callers must not use the bitmap they passed in after this
        // returns.
        originalImage.recycle();
        System.gc();
        return bitmapWithReflection;

    }


    /**
     * 将网页截图转为Bitmap
     * @param webView
     * @param pageWidth
     * @param pageHeight
     * @param baseURL
     * @param dataStr
     * @return
     */
    public static Bitmap getBitmap(final WebView webView, final int pageWidth,
            final int pageHeight, final String baseURL, final String dataStr) {

        // Blocks the calling thread until the page has been drawn into bitmap. The setup runs
        // through webView.post on the view's thread, so this must be called from another thread:
        // awaiting on that same thread would keep the posted runnable from ever running.
        final CountDownLatch signal = new CountDownLatch(1);
        final Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight,
                Bitmap.Config.ARGB_8888);
        // ready marks onPageFinished and pictured marks the first onNewPicture; whichever
        // condition completes second performs the single draw, removes the listener and releases
        // the latch.
        final AtomicBoolean ready = new AtomicBoolean(false);
        final AtomicBoolean pictured = new AtomicBoolean(false);

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        ready.set(true);
                        // A picture that came before this may be the page's last, so the page is
                        // drawn now unless it has been drawn already.
                        if (pictured.get() && signal.getCount() > 0) {
                            view.draw(new Canvas(bitmap));
                            webView.setPictureListener(null);
                            signal.countDown();
                        }
                    }
                });
                webView.setPictureListener(new WebView.PictureListener() {
                    @Override
                    public void onNewPicture(WebView view, Picture picture) {
                        // A picture that arrives before onPageFinished is only noted; the page is
                        // drawn then, or at the first picture after it.
                        pictured.set(true);
                        if (ready.get()) {
                            Canvas canvas = new Canvas(bitmap);
                            view.draw(canvas);
                            webView.setPictureListener(null);
                            signal.countDown();
                        }
                    }
                });
                // Laying the WebView out at the page size gives it bounds matching the bitmap, so
                // draw covers the whole bitmap.
                webView.layout(0, 0, pageWidth, pageHeight);

                webView.loadDataWithBaseURL(baseURL, dataStr,
                        "text/html", "UTF-8", null);
            }

        });
        try {
            // On interruption the bitmap is returned as it stands, possibly still transparent.
            signal.await();
        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        return bitmap;
    }
}
