/*
 * Runs the home screen. It has a flipping gold-price bar, a banner pager that advances on its own,
 * and buttons that lead to the other sections. onResume starts the HTTP gold-price request and the
 * MyAsynaTask banner load, and repeats each one until it succeeds. Success is tracked by
 * is_down_gold_price and isDown. The banners advance in a loop: each onPageSelected posts a
 * message to galleryHandler two seconds ahead, and that message selects the next page, which fires
 * onPageSelected again. bannerStartRun starts the loop, and onDestroy removes whatever is still
 * pending. The buttons set GroupUtil.activityFlag before opening BookMainGroup, or LoginActivity
 * when there is no session.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briletix.Controller;
import com.briletix.adapter.BookAdapter;
import com.briletix.adapter.ImagePagerAdapter;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.asntask.MyAsynaTask;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.MyLogger;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.BannerListEntity;
import com.briletix.entity.GoodsSerachList;
import com.briletix.http.HttpAsyncTask;
import com.briletix.util.AsyncImageStrongLoader;
import com.briletix.view.BaseActivity;
import com.briletix.view.PageControlView;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener{
    private ViewPager gallery;
    private ImagePagerAdapter mImagePagerAdapter;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Index of the dot currently highlighted by pointImgTo.
     */
    private int temp_position = 0;
    private BookAdapter adpater;
    /**
     * Becomes true only after a banner load returns at least one banner, which stops onResume from
     * loading again.
     */
    private boolean isDown = false;
    private ViewFlipper book_goldprice;
    private Context context;
    private PageControlView book_page_id;
    private int glod_left_padding;
    private int glod_top_padding;
    private HttpAsyncTask sendGetGoldPriceTask;
    /**
     * Becomes true once a response with a non-null goldprice has been shown, which stops onResume
     * from requesting prices again.
     */
    private boolean is_down_gold_price = false;
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        context = BookActivity.this;
        setContentView(R.layout.book_activity);
        glod_left_padding = getResources().getDimensionPixelOffset(R.dimen.glod_left_padding);
        glod_top_padding = getResources().getDimensionPixelOffset(R.dimen.glod_top_padding);
        
        initView();
        findViewById(R.id.title_image).setOnClickListener(this);
        
        //清空列表的数据
        GoodsSerachList mGoodsSerachList = GoodsSerachList.getInstance();
        // Empties the shared goods search list so that screens opened from here start without
        // earlier results.
        mGoodsSerachList.setEmpty();
    }

    /**
     * Gives dot i the selected image and the previously selected dot the normal image, then
     * remembers i. If i equals the previous index, only one image is set.
     */
    private void pointImgTo(int i) {
        imageViews.get(i).setImageResource(R.drawable.book_point_s);
        if (temp_position != i) {
            imageViews.get(temp_position).setImageResource(R.drawable.book_point_n);
        }
        temp_position = i;
    }

    private void initView() {
        //地区价格
        book_goldprice = (ViewFlipper) findViewById(R.id.book_goldprice);
        // Placeholder view shown in the price bar until the first price response replaces it.
        TextView textView = new TextView(context);
        textView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.goldprice_bar01));
        book_goldprice.addView(textView);
        
        gallery = (ViewPager) findViewById(R.id.book_gallery);
        
        // Image options handed to ImagePagerAdapter. A missing URI shows default_bar_pic, images
        // are cached on disc, and they are scaled exactly.
        options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bar_pic).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACT).build();
        
        book_page_id = (PageControlView) findViewById(R.id.book_page_id);
        // 绑定点击事件
        findViewById(R.id.book_classfy).setOnClickListener(this);
        findViewById(R.id.book_shopping).setOnClickListener(this);
        findViewById(R.id.book_collection).setOnClickListener(this);
        findViewById(R.id.book_member).setOnClickListener(this);
        findViewById(R.id.jifen).setOnClickListener(this);
        findViewById(R.id.sousuo).setOnClickListener(this);
        
        // The six placeholders only set the dot count to 6 and draw dot 0 before any banners
        // arrive. They are not given to any adapter.
        List<Integer> placeholders = new ArrayList<Integer>();
        placeholders.add(R.drawable.default_bar_pic);
        placeholders.add(R.drawable.default_bar_pic);
        placeholders.add(R.drawable.default_bar_pic);
        placeholders.add(R.drawable.default_bar_pic);
        placeholders.add(R.drawable.default_bar_pic);
        placeholders.add(R.drawable.default_bar_pic);
        book_page_id.count = placeholders.size();
        book_page_id.generatePageControl(0);  
        gallery.setOnPageChangeListener(mOnPageChangeListener);          
        gallery.setCurrentItem(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        pointImgTo(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
    }

    @Override
    public void onClick(View v) {
        // The intent is built first. Cases that return early simply leave it unused.
        Intent intent = new Intent(this, BookMainGroup.class);
        switch (v.getId()) {
            case R.id.title_image:
            	ChowTaiFookActivity.getInstance().titleImageClick();
            	return;
            case R.id.book_classfy:
                // Values of activityFlag used here: 2 for classify, points and banners, 3 for
                // shopping, 4 for collection and 5 for member.
                GroupUtil.activityFlag = 2;
                break;
            case R.id.book_shopping:
            	GroupUtil.isFromBookclass = true;
                GroupUtil.activityFlag = 3;
                if (CTFConfig.getSessionID() == null) {
                    // Without a session, login opens instead of BookMainGroup, with area set to
                    // activityFlag minus one. For shopping that is 3 - 1 = 2. The flag is already
                    // set before login opens.
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", GroupUtil.activityFlag - 1));
                    overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
                    return;
                }
                break;
            case R.id.book_collection:
            	GroupUtil.isFromBookclass = true;
                GroupUtil.activityFlag = 4;
                if (CTFConfig.getSessionID() == null) {
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", GroupUtil.activityFlag - 1));
                    overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
                    return;
                }
                break;
            case R.id.book_member:
            	GroupUtil.isFromBookclass = true;
                GroupUtil.activityFlag = 5;
                if (CTFConfig.getSessionID() == null) {
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", GroupUtil.activityFlag - 1));
                    overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
                    return;
                }
                break;
            case R.id.jifen:
            	// Points reuses the classify flag 2 and is told apart only by the isJifen extra.
            	intent.putExtra("isJifen", true);
            	 GroupUtil.activityFlag = 2;
                 break;
            case R.id.sousuo:
            	startActivity(new Intent(this, SousuoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            	return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is reported as not handled and super is skipped, so this activity does not
                // act on the key itself.
                handled = false;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Always returns false, so key events still reach the view's own handling.
        if ((v.getId() == R.id.book_search) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            keyEvent.getAction();
        }
        return false;
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    }
    
    private void sendGetGoldPriceTask(){
		MyLogger.getLogger().d("----------sendGetGoldPriceTask----------");
		
	    // Builds the GET request and hands it to Controller. The result comes back through
	    // sendGetGoldPriceTaskHandler.
	    sendGetGoldPriceTask = new HttpAsyncTask(HttpAsyncTask.GET, 6, "http://203.0.113.10/shop/shop-ws/pro_miscGold.action", HttpAsyncTask.CACHE_TYPE_ACTION, false);
	    sendGetGoldPriceTask.setUIHandler(sendGetGoldPriceTaskHandler);
		Controller.getInstance().execute(sendGetGoldPriceTask); 
	}
    
    Handler sendGetGoldPriceTaskHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			MyLogger.getLogger().d("----------sendGetGoldPriceTaskHandler----------");
			switch (msg.what) {
			// Only the return-data message is handled. Its obj is a map read under the keys
			// goldprice, goldbarprice and GoldPriceTz.
			case HttpAsyncTask.TASK_NOTIFY_RETURN_DATA:
				if (msg.obj != null) {
					Map<String, Object> httpMap = (Map<String, Object>) msg.obj;
					String goldPrice = (String) httpMap.get("goldprice");
					String goldbarprice = (String)httpMap.get("goldbarprice");
                    String goldPriceTz = (String)httpMap.get("GoldPriceTz");
                    // Three views are built in flip order: price, then the GoldPriceTz value, then
                    // bar price. They use the bar01, bar02 and bar03 backgrounds and the same
                    // padding from dimens.
                    TextView goldPriceView = new TextView(context);
                    goldPriceView.setText(goldPrice);
                    goldPriceView.setBackgroundDrawable(getResources()
        					.getDrawable(R.drawable.goldprice_bar01));
                    goldPriceView.setPadding(glod_left_padding, glod_top_padding, 0, 0);
                    goldPriceView.setTextSize(12);
                    goldPriceView.setTextColor(getResources().getColor(R.color.gold_color));
                    
                    TextView goldPriceTzView = new TextView(context);
                    goldPriceTzView.setText(goldPriceTz);
                    goldPriceTzView.setBackgroundDrawable(getResources()
        					.getDrawable(R.drawable.goldprice_bar02));
                    goldPriceTzView.setPadding(glod_left_padding, glod_top_padding, 0, 0);
                    goldPriceTzView.setTextSize(12);
                    goldPriceTzView.setTextColor(getResources().getColor(R.color.gold_color));
                    
                    TextView goldBarPriceView = new TextView(context);
                    goldBarPriceView.setText(goldbarprice);
                    goldBarPriceView.setBackgroundDrawable(getResources()
        					.getDrawable(R.drawable.goldprice_bar03));
                    goldBarPriceView.setPadding(glod_left_padding, glod_top_padding, 0, 0);
                    goldBarPriceView.setTextSize(12);
                    goldBarPriceView.setTextColor(getResources().getColor(R.color.gold_color));
					// Only a non-null goldprice lets the placeholder be replaced and flipping
					// start. Otherwise the flag stays false and the next onResume asks again.
					if(goldPrice!=null){
						book_goldprice.removeAllViews();  
				        book_goldprice.addView(goldPriceView);
				        book_goldprice.addView(goldPriceTzView);
				        book_goldprice.addView(goldBarPriceView);
				        book_goldprice.startFlipping(); 
				        is_down_gold_price = true;
					}
				}
				break;
			}
		}
	};
	/**
	 * Starts as an empty entity and is swapped for the loaded one in updateData. The click and
	 * page callbacks read bannerList from it.
	 */
	BannerListEntity entity= new BannerListEntity();
	
	@Override
	protected void onResume() {
        super.onResume();
        if(!is_down_gold_price){
        	sendGetGoldPriceTask();
        }
        
        if(!isDown) {
			// The callback runs with the loaded banners. An empty list leaves isDown false, so the
			// next onResume tries again.
			myAsynaTask = new MyAsynaTask(new InterfaceUtils.BannerCallback() {

						@Override
						public void updateData(BannerListEntity b) {
							entity = b;
							if(b.bannerList.size()>0){
								isDown = true;
								adpater = new BookAdapter(b, BookActivity.this,asyncImageLoader);
					        	mImagePagerAdapter = new ImagePagerAdapter(BookActivity.this, b.bannerList, options,mBannerClickCallback);
					    		gallery.setAdapter(mImagePagerAdapter);
					    		// The dot count now follows the real number of banners instead of
					    		// the six placeholders.
					    		book_page_id.count = b.bannerList.size();
					            gallery.setOnPageChangeListener(mOnPageChangeListener);	
					            // The first advance, to item 1, comes two seconds after loading.
					            // Selecting that item starts the galleryHandler loop.
					            bannerStartHandler.postDelayed(bannerStartRun, 2000);
							}
						}
	
					}, 1);
			myAsynaTask.execute();
        }
 			
	}
	MyAsynaTask myAsynaTask;
    final String banner_01 = "福星宝宝";
    final String banner_02 = "逸彩";
    final String banner_03 = "绝泽";
    final String banner_04 = "手表";
    final String banner_05 = "婚嫁";
    final String banner_06 = "迪士尼";
    
    /**
     * Saves the tapped banner's Key in SearchEntity with fromFirst set, then opens BookMainGroup
     * under flag 2. If no banners are loaded, nothing happens.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MobclickAgent.onEvent(context, "banner_click");
			String kwd = "";
			if (entity.bannerList.size() > 0) {
				kwd = entity.bannerList.get(position).Key;
				
				// 保存搜索关键字
				Intent intent = new Intent(BookActivity.this,
						BookMainGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupUtil.activityFlag = 2;
				SearchEntity mSearchEntity = SearchEntity.getInstance();
				mSearchEntity.setKwd(kwd);
				mSearchEntity.setFromFirst(true);	
				startActivity(intent);
			}

		}

	};
	
	Handler galleryHandler = new Handler(){
    	
        public void handleMessage(Message msg) {
            // msg.obj carries the page that was selected, and the next page is chosen. For
            // example, page 3 leads to setCurrentItem(4) two seconds later.
            int index =(Integer) msg.obj;
            index++;
            gallery.setCurrentItem(index);
        }
    };
    
    Handler bannerStartHandler = new Handler();
    Runnable bannerStartRun = new Runnable() {
        public void run() {
        	gallery.setCurrentItem(1);
        }   
    };
    
    OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			book_page_id.generatePageControl(position); 
			// Removing the pending message first keeps only one advance queued, so each new
			// selection restarts the two-second wait.
			galleryHandler.removeMessages(0);
            galleryHandler.sendMessageDelayed(galleryHandler.obtainMessage(0, position), 2000);
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}; 

    /**
     * When the animation ends, the pager jumps to position. Position 0 is shown with no animation,
     * and any other position plays gallery_in.
     */
    protected final class DisplayNextView implements Animation.AnimationListener {
         private int position;
        private View view;

        public DisplayNextView(View view,int position) {
            this.position = position;
            this.view = view;
        }

        public void onAnimationStart(Animation animation) { }

        public void onAnimationEnd(Animation animation) {
        	gallery.setCurrentItem(position);
            if(position==0){
            	gallery.startAnimation(null);
            }else{
            	 gallery.startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_in));
            }
            
        }

        public void onAnimationRepeat(Animation animation) { }
    }
    
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		public void onPageSelected(int position) {
			if(entity.bannerList.size()>0){
				// The page index keeps growing as the pager advances, so the modulo maps it to a
				// dot. With 4 banners, page 9 highlights dot 1.
				book_page_id.generatePageControl(position%entity.bannerList.size()); 
			}
			galleryHandler.removeMessages(0);
            galleryHandler.sendMessageDelayed(galleryHandler.obtainMessage(0, position), 2000);
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		public void onPageScrollStateChanged(int state) {
		}
	};
    
    /**
     * ImagePagerAdapter calls this with p as an index into bannerList. The same keyword search
     * then opens BookMainGroup.
     */
    InterfaceUtils.PageClickCallback mBannerClickCallback = new InterfaceUtils.PageClickCallback() {
		public void callback(int p) {
			MobclickAgent.onEvent(context, "banner_click");
			String kwd = "";
			if (entity.bannerList.size() > 0) {
				kwd = entity.bannerList.get(p).Key;
				Intent intent = new Intent(BookActivity.this,
						BookMainGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GroupUtil.activityFlag = 2;
				SearchEntity mSearchEntity = SearchEntity.getInstance();
				mSearchEntity.setKwd(kwd);
				mSearchEntity.setFromFirst(true);	
				startActivity(intent);
			}

		}
		
	};
	private AsyncImageStrongLoader asyncImageLoader = new AsyncImageStrongLoader();
	 @Override
		protected void onStop() {
			super.onStop();
			// Stops imageLoader whenever the activity is no longer visible.
			imageLoader.stop();
		}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed first advance and the pending page advance so neither runs after the
        // activity is destroyed.
        if (bannerStartHandler != null && bannerStartRun != null) {
            bannerStartHandler.removeCallbacks(bannerStartRun);
        }
        galleryHandler.removeMessages(0);
        // Records a back_click event for the home screen through MobclickAgent.
        MobclickAgent.onEvent(context, "back_click", "首页");
    }
}
