/*
 * Shows a category-browsing screen with three parts: an auto-advancing image banner, three filter
 * fields (style, metal, price) each picked on a wheel in a bottom popup, and a button with the
 * matching record count that opens ResultActivity. The class hands itself to MyAsynaTask.
 * progressRun_ parses the category data into GroupUtil.list and sets loadOver, and doWork_ reads
 * that flag, so progressRun_ must run first; on success doWork_ builds the wheel lists in
 * initLoadData. Filter choices live in the shared GoodsSerachList instance as ids plus wheel
 * positions, so a later visit restores them. Banner paging runs through galleryHandler: each page
 * change schedules the next page two seconds later.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.adapter.BookFrontAdapter;
import com.briletix.adapter.ImagePagerAdapterDefault;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.asntask.MyAsynaTask;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.ResultStaus;
import com.briletix.entity.GoodsSerachList;
import com.briletix.view.BaseActivity;
import com.briletix.view.PageControlView;
import com.briletix.xml.BookResolutionServiceXML;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class BookClassfyFront extends BaseActivity implements InterfaceUtils.RecordCountCallback {

    private final static String TAG = "BookClassfyFront";

    /**
     * Written by progressRun_ and read by doWork_; true only when parsing threw nothing and
     * GroupUtil.resultBookCode was 0.
     */
    private boolean loadOver = false;

    private ViewPager gallery;
    private BookFrontAdapter adpater;

    /**
     * Original style key taken from styleIds, not the renumbered position; it becomes the product
     * group id of the search.
     */
    String styleId = "";

    private PageControlView book_page_id;

    Button look_all_btn, pic_finish, pic_close;

    TextView style_txt, metal_txt, price_txt;

    private Context context;

    GoodsSerachList mGoodsSerachList;

    /**
     * Values for type, which tells the finish branch which saved position and label receive the
     * wheel result.
     */
    final int STYLE = 0;
    final int METAL = 1;
    final int PRICE = 2;
    int type = 0;

    /**
     * Index 0 is the no-choose label and index i from 1 up is entry i of the renumbered map, so a
     * wheel position doubles as a key into metalIds, styleIds or GroupUtil.list_price. The arrays
     * stay empty until initLoadData runs.
     */
    String[] metal_list = new String[] {};
    String[] style_list = new String[] {};
    String[] price_list = new String[] {};
    WheelView wheel;
    PopupWindow pop;
    /**
     * Pixels taken off half the display height for the popup; createPop sets it to 0 when
     * GroupUtil.getH returns 800, and it stays 0 from then on.
     */
    int pop_h = 5 * 10;
    /**
     * Position pending in the open popup. It is seeded from the field's saved position, updated
     * when a scroll stops, and copied back only by the finish button.
     */
    int selectedPosition = 0;
    // 类型选中的第几条数据
    int style_selected_position = 0;
    int metal_selected_position = 0;
    int price_selected_position = 0;
    boolean isFromBCMG = false;

    /**
     * Drawable ids of the banner pages; the size sets the dot count and the modulo in
     * onPageSelected.
     */
    List<Integer> imgs = new ArrayList<Integer>();

    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.p_scan);
        mGoodsSerachList = GoodsSerachList.getInstance();
        isFromBCMG = getIntent().getBooleanExtra("fromBCMG", false);
        if (isFromBCMG) {
            mGoodsSerachList.setcId(-1);
            mGoodsSerachList.setpId(-1);
            mGoodsSerachList.setsId(-1);
        }
        // All three positions at -1 means no filter carries over, so the shared criteria are
        // cleared. The banner tap also sets all three to -1, so the next creation after it starts
        // empty.
        if (mGoodsSerachList.getcId() == -1 && mGoodsSerachList.getpId() == -1
                && mGoodsSerachList.getsId() == -1) {
            mGoodsSerachList.setEmpty();
        }
        look_all_btn = (Button) findViewById(R.id.look_all_btn);
        // Starts at 0; updateData replaces the number when a record count arrives.
        look_all_btn.setText(getString(R.string.scan_count) + "（" + 0 + "）");
        look_all_btn.setOnClickListener(mOnClickListener);

        style_txt = (TextView) findViewById(R.id.view01);
        metal_txt = (TextView) findViewById(R.id.view02);
        price_txt = (TextView) findViewById(R.id.view03);
        style_txt.setOnClickListener(mOnClickListener);
        metal_txt.setOnClickListener(mOnClickListener);
        price_txt.setOnClickListener(mOnClickListener);

        gallery = (ViewPager) findViewById(R.id.book_gallery);

        book_page_id = (PageControlView) findViewById(R.id.book_page_id);
        book_page_id.setImage(R.drawable.gray_dot, R.drawable.red_dot);

        // Until doWork_ has called initLoadData the wheel arrays are empty. Opening a filter
        // before then shows an empty wheel with the finish button disabled.
        new MyAsynaTask(this, 2).execute();
        initData();
    }

    private void initData() {
        imgs.add(R.drawable.img1);
        imgs.add(R.drawable.img2);
        imgs.add(R.drawable.img3);
        imgs.add(R.drawable.img4);
        imgs.add(R.drawable.img5);
        imgs.add(R.drawable.img6);
        
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_bar_pic).cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACT)
        .build();

        mImagePagerAdapter = new ImagePagerAdapterDefault(this, imgs, options, bannerClickCallback);
        gallery.setAdapter(mImagePagerAdapter);
        // The count must be set before generatePageControl so the dots match the six pages.
        book_page_id.count = imgs.size();
        book_page_id.generatePageControl(0);

        gallery.setOnPageChangeListener(mOnPageChangeListener);
        // Page 0 is set first, and the post below moves to page 1 after two seconds. That page
        // change starts the onPageSelected cycle that schedules each next page.
        gallery.setCurrentItem(0);
        showProgressDlg_(getParent(), getString(R.string.dlg_loading));
        bannerStartHandler.postDelayed(bannerStartRun, 2000);
        
    }

    InterfaceUtils.PageClickCallback bannerClickCallback = new InterfaceUtils.PageClickCallback() {

        @Override
        public void callback(int position) {
            if (styleIds != null && styleIds.get(position + 1) != null) {
                // The adapter position is 0-based but styleIds keys start at 1, so page 0 selects
                // the style numbered 1. Nothing happens until initLoadData has built styleIds, nor
                // on a page past the last style.
                styleId = styleIds.get(position + 1).toString();
                // The banner path searches by style alone: the other filters are cleared and every
                // position is set to -1, so no wheel selection is restored when this screen is
                // rebuilt.
                mGoodsSerachList.setProductGroupID(styleId);
                mGoodsSerachList.setCateID("");
                mGoodsSerachList.setPrice("");
                mGoodsSerachList.setKwd("");
                mGoodsSerachList.setcId(-1);
                mGoodsSerachList.setpId(-1);
                mGoodsSerachList.setsId(-1);
                // Posted through gotoListHandler so onDestroy can remove it if the activity ends first.
                gotoListHandler.post(gotoListRun);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three fields share one popup; type records which field opened it.
            if (v == style_txt) {
                type = STYLE;
                selectedPosition = style_selected_position;
                createPop(style_list);
            }
            if (v == metal_txt) {
                type = METAL;
                selectedPosition = metal_selected_position;
                createPop(metal_list);
            }
            if (v == price_txt) {
                type = PRICE;
                selectedPosition = price_selected_position;
                createPop(price_list);
            }
            // Cancel drops the pending position and leaves the field's saved position as it was.
            if (v == pic_close) {
                selectedPosition = 0;
                closePop();
            }
            // Finish commits the wheel position, then rebuilds all three filters from the saved
            // positions, not only the edited one.
            if (v == pic_finish) {
                switch (type) {
                case STYLE:
                    style_selected_position = selectedPosition;
                    style_txt.setText(style_list[style_selected_position]);
                    break;
                case METAL:
                    metal_selected_position = selectedPosition;
                    metal_txt.setText(metal_list[metal_selected_position]);
                    break;
                case PRICE:
                    price_selected_position = selectedPosition;
                    price_txt.setText(price_list[price_selected_position]);
                    break;
                default:
                    break;
                }
                closePop();
                String metal = "";
                String style = "";
                String price = "";
                // Position 0 is no-choose and gives an empty filter. Any other position maps back
                // to the key saved by resetMap, e.g. metal position 2 gives metalIds.get(2). Price
                // uses the fixed ranges, so price position 2 gives "401,1000".
                if (metal_selected_position != 0) {
                    metal = CTFConfig.getMetalIds().get(metal_selected_position).toString();
                }
                if (style_selected_position != 0) {
                    style = CTFConfig.getStyleIds().get(style_selected_position).toString();
                }
                if (price_selected_position != 0) {
                    price = GroupUtil.list_price.get(price_selected_position);
                }
                mGoodsSerachList.setCateID(metal);
                mGoodsSerachList.setProductGroupID(style);
                mGoodsSerachList.setPrice(price);
                mGoodsSerachList.setKwd("");
                // Positions are stored beside the ids so initLoadData can restore wheels and
                // labels; cId holds the metal position, sId the style position and pId the price
                // position.
                mGoodsSerachList.setcId(metal_selected_position);
                mGoodsSerachList.setsId(style_selected_position);
                mGoodsSerachList.setpId(price_selected_position);

                // Reruns the task with the new criteria; the reparse ends in initLoadData, which
                // reapplies the saved positions.
                new MyAsynaTask(BookClassfyFront.this, 2).execute();
            }
            if (v == look_all_btn) {
                gotoListItem();
            }
        }
    };

    String position;

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            BookClassfyFront.this.position = Integer.toString(position);
            book_page_id.generatePageControl(position);
            galleryHandler.removeMessages(0);
            galleryHandler.sendMessageDelayed(galleryHandler.obtainMessage(0, position), 2000);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    // Advances the banner to the page after the one carried in the message
    Handler galleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the boxed page index that onPageSelected passed to obtainMessage.
            int position = ((Integer) msg.obj).intValue();
            position++;
            gallery.setCurrentItem(position);
        };
    };

    Handler bannerStartHandler = new Handler();

    Runnable bannerStartRun = new Runnable() {
        @Override
        public void run() {
            gallery.setCurrentItem(1);
        }
    };

    private void gotoListItem() {
        // ResultActivity gets no extras from here; the criteria stay in the shared GoodsSerachList
        // instance, and the ResultStaus position is reset to -1 first.
        ResultStaus.getInstance().setPosition(-1);

        Utils._accessNextActivity(this, ResultActivity.class);
    }

    Map<Integer, String> metalMap;
    Map<Integer, String> styleMap;
    /**
     * Maps a renumbered position (1..n) to the original category key; filled by resetMap and also
     * handed to CTFConfig.
     */
    private Map<Integer, Integer> metalIds;
    private Map<Integer, Integer> styleIds;
    ImagePagerAdapterDefault mImagePagerAdapter;

    private void initLoadData() {
        if (GroupUtil.list == null) {
            return;
        }
        // Fixed "min,max" price ranges keyed 1..6, with a blank side left open: ",400" means up to
        // 400 and "5000," means from 5000 up. GroupUtil.map holds their labels under the same
        // keys.
        GroupUtil.list_price.put(1, ",400");
        GroupUtil.list_price.put(2, "401,1000");
        GroupUtil.list_price.put(3, "1001,2000");
        GroupUtil.list_price.put(4, "2001,3000");
        GroupUtil.list_price.put(5, "3001,5000");
        GroupUtil.list_price.put(6, "5000,");

        GroupUtil.map = new HashMap<Integer, String>();
        GroupUtil.map.put(1, getString(R.string.price01));
        GroupUtil.map.put(2, getString(R.string.price02));
        GroupUtil.map.put(3, getString(R.string.price03));
        GroupUtil.map.put(4, getString(R.string.price04));
        GroupUtil.map.put(5, getString(R.string.price05));
        GroupUtil.map.put(6, getString(R.string.price06));

        // Recreated before resetMap fills them, so each load replaces the earlier mapping.
        metalIds = new HashMap<Integer, Integer>();
        styleIds = new HashMap<Integer, Integer>();
        // GroupUtil.list is read as the metal map followed by the style map; only a two-entry list
        // is renumbered and passed to CTFConfig.
        if (GroupUtil.list.size() == 2) {
            metalMap = GroupUtil.list.get(0);
            styleMap = GroupUtil.list.get(1);
            // metalMap and styleMap already hold the source maps here, so resetMap's identity checks
            // match them.
            metalMap = resetMap(metalMap);
            styleMap = resetMap(styleMap);
            CTFConfig.setProductGroups(metalMap);
            CTFConfig.setProductTypes(styleMap);
        }

        // Each array is one longer than its map to hold the no-choose entry at 0; entry i reads
        // key i, which resetMap numbers 1..n.
        style_list = new String[styleMap.size() + 1];
        metal_list = new String[metalMap.size() + 1];
        price_list = new String[GroupUtil.map.size() + 1];
        for (int i = 0; i < style_list.length; i++) {
            if (i == 0) {
                style_list[i] = getString(R.string.no_choose);
            } else {
                style_list[i] = styleMap.get(i);
            }
        }
        for (int i = 0; i < metal_list.length; i++) {
            if (i == 0) {
                metal_list[i] = getString(R.string.no_choose);
            } else {
                metal_list[i] = metalMap.get(i);
            }
        }
        for (int i = 0; i < price_list.length; i++) {
            if (i == 0) {
                price_list[i] = getString(R.string.no_choose);
            } else {
                price_list[i] = GroupUtil.map.get(i);
            }
        }
        // -1 means nothing saved; any other value was stored by the finish branch and is reused as
        // a wheel index.
        if (mGoodsSerachList.getcId() != -1) {
            metal_selected_position = mGoodsSerachList.getcId();
        }
        if (mGoodsSerachList.getsId() != -1) {
            style_selected_position = mGoodsSerachList.getsId();
        }
        if (mGoodsSerachList.getpId() != -1) {
            price_selected_position = mGoodsSerachList.getpId();
        }
        // A label changes only for a real choice; position 0 keeps the field's own text.
        if (style_selected_position != 0) {
            style_txt.setText(style_list[style_selected_position]);
        }
        if (metal_selected_position != 0) {
            metal_txt.setText(metal_list[metal_selected_position]);
        }
        if (price_selected_position != 0) {
            price_txt.setText(price_list[price_selected_position]);
        }
    }

    // Renumbers the entries from 1 and records the original keys in metalIds / styleIds
    private Map resetMap(Map map) {
        // Keys are assigned 1, 2, ... in the source map's iteration order. A source iterating as
        // {12:"A", 7:"B"} gives {1:"A", 2:"B"}, and for the style map styleIds {1:12, 2:7}.
        Map<Integer, String> _map = new HashMap<Integer, String>();
        Iterator it = map.entrySet().iterator();
        int i = 1;
        while (it.hasNext()) {
            Map.Entry en = (Map.Entry) it.next();
            int key = (Integer) en.getKey();
            if (map == metalMap) {
                metalIds.put(i, key);
            }
            if (map == styleMap) {
                styleIds.put(i, key);
            }
            String value = (String) en.getValue();
            _map.put(i, value);
            i++;
        }

        // Both id maps are passed on every call, so after the first call CTFConfig holds the
        // filled metal mapping and a still-empty style mapping until the second call.
        CTFConfig.setMetalIds(metalIds);
        CTFConfig.setStyleIds(styleIds);
        // The source map is the same object held in GroupUtil.list, so that list's maps are empty
        // after renumbering.
        map.clear();
        return _map;
    }

    protected final class DisplayNextView implements Animation.AnimationListener {
        private int position;
        @SuppressWarnings("unused")
        private View view;

        public DisplayNextView(View currentView, int position) {
            this.view = currentView;
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            gallery.setCurrentItem(position);
            gallery.startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_in));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    Handler gotoListHandler = new Handler();

    Runnable gotoListRun = new Runnable() {

        @Override
        public void run() {
            gotoListItem();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (BookClassfyFront.this.position != null) {
                if (styleIds != null) {
                    styleId = styleIds.get(position + 1).toString();
                    mGoodsSerachList.setProductGroupID(styleId);
                    mGoodsSerachList.setCateID("");
                    mGoodsSerachList.setPrice("");
                    mGoodsSerachList.setKwd("");
                    mGoodsSerachList.setcId(-1);
                    mGoodsSerachList.setpId(-1);
                    mGoodsSerachList.setsId(-1);
                    gotoListHandler.post(gotoListRun);
                }
            }
        }
    };

    @Override
    public void progressRun_() {
        try {
            // On a nonzero result code the parsed list is still assigned; only loadOver marks it
            // unusable.
            GroupUtil.list = BookResolutionServiceXML.ResolutionBookClassfyXml();
            if (GroupUtil.resultBookCode != 0) {
                loadOver = false;
                return;
            }
            loadOver = true;
        } catch (Exception e) {
            loadOver = false;
            e.printStackTrace();
        }
    }

    @Override
    public void doWork_() {
        if (loadOver) {
            initLoadData();
        } else {
            // A nonzero result code is shown as a service error; an exception with code 0 gets the
            // general error message.
            if (GroupUtil.resultBookCode != 0) {
                showTostDlg(getParent(), getString(R.string.dlg_update_err_service));
                return;
            }
            showTostDlg(getParent(), getString(R.string.dlg_update_err));
        }
    }

    private void createPop(String[] s) {
        View contentView = getLayoutInflater().inflate(R.layout.empty_layout, null, false);
        pic_close = (Button) contentView.findViewById(R.id.pic_close);
        pic_finish = (Button) contentView.findViewById(R.id.pic_finish);
        pic_close.setOnClickListener(mOnClickListener);
        pic_finish.setOnClickListener(mOnClickListener);

        // The popup is half the display height minus pop_h: on a display 1280 high that is 640 −
        // 50 = 590. When getH returns 800 the full half is used, e.g. 400 on a display 800 high.
        if (GroupUtil.getH(this) == 800) {
            pop_h = 0;
        }
        pop = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight() / 2 - pop_h, true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);

        wheel = (WheelView) contentView.findViewById(R.id.empty);
        wheel.setVisibleItems(5);
        wheel.setAdapter(new ArrayWheelAdapter<String>(s));
        // Opens on the saved position, so reopening a field shows its last choice.
        wheel.setCurrentItem(selectedPosition);
        wheel.addScrollingListener(scrollListener);
        // With no entries the finish button loses its listener, because the finish branch indexes
        // the list by selectedPosition and an empty array has no index 0.
        if (s == null || s.length == 0) {
            pic_finish.setOnClickListener(null);
        }
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only a finished scroll updates the pending position; finishing without scrolling
            // keeps the seeded one.
            selectedPosition = wheel.getCurrentItem();
        }
    };

    private void closePop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Nulled after dismissing so a repeated close does nothing.
            pop = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports an analytics event on leaving. Then pending banner, page and navigation work is
        // removed so none of it runs after the activity is gone.
        MobclickAgent.onEvent(context, "back_click", "分类浏览");
        if (gotoListHandler != null && gotoListRun != null) {
            gotoListHandler.removeCallbacks(gotoListRun);
        }
        if (bannerStartHandler != null && bannerStartRun != null) {
            bannerStartHandler.removeCallbacks(bannerStartRun);
        }
        galleryHandler.removeMessages(0);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the dot index within the image count even when the page index is
            // larger.
            book_page_id.generatePageControl(position % imgs.size());
            // Removing the pending message first keeps a single timer; a manual swipe restarts the
            // two-second wait from the new page.
            galleryHandler.removeMessages(0);
            galleryHandler.sendMessageDelayed(galleryHandler.obtainMessage(0, position), 2000);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void updateData(String recordCount) {
        // Receives the record count through RecordCountCallback and rewrites the button label with
        // it.
        look_all_btn.setText(getString(R.string.scan_count) + "（" + recordCount + "）");
    }

}
