/*
 * Shows eight fixed articles, picked with eight tag tabs. Bodies and titles come from two string
 * arrays loaded in setupData. image_bg, tag_s and tag_u are indexed by the same position 0 to 7,
 * so all five sources need at least eight entries in matching order. Clicking a tag updates the
 * tab backgrounds, the title and the image at once through fading switchers, and fades the body
 * text out. DisplayNextView then swaps in the new body and fades it back in. The back key opens
 * MoreActivity instead of finishing.
 */
package com.briletix.ctfook;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briletix.common.Utils;
import com.briletix.view.BaseActivity;
import com.briletix.view.PageWidget;
import com.mobclick.android.MobclickAgent;

public class KnowledgeActivity extends BaseActivity implements View.OnClickListener{
	private TextSwitcher title;
	private String[] content;
	private String[] tag;
	private ImageSwitcher image;
	private TextView content_text;
	/**
	 * Fixed at eight, matching the loop bound in setupView and the eight cases in onClick.
	 */
	private TextView[] tag_text = new TextView[8];
	private int[] image_bg = {
			R.drawable.knowledge_image_0,
			R.drawable.knowledge_image_1,
			R.drawable.knowledge_image_2,
			R.drawable.knowledge_image_3,
			R.drawable.knowledge_image_4,
			R.drawable.knowledge_image_5,
			R.drawable.knowledge_image_6,
			R.drawable.knowledge_image_7
	};
	
	/**
	 * Highlighted backgrounds, applied to the current tab; tag_u holds the plain ones restored on
	 * the tab being left.
	 */
	private int[] tag_s = {
			R.drawable.tag_bg_0_s,
			R.drawable.tag_bg_1_s,
			R.drawable.tag_bg_2_s,
			R.drawable.tag_bg_3_s,
			R.drawable.tag_bg_4_s,
			R.drawable.tag_bg_5_s,
			R.drawable.tag_bg_6_s,
			R.drawable.tag_bg_7_s
	};
	
	private int[] tag_u = {
			R.drawable.tag_bg_0_u,
			R.drawable.tag_bg_1_u,
			R.drawable.tag_bg_2_u,
			R.drawable.tag_bg_3_u,
			R.drawable.tag_bg_4_u,
			R.drawable.tag_bg_5_u,
			R.drawable.tag_bg_6_u,
			R.drawable.tag_bg_7_u
	};
	
	/**
	 * Index of the highlighted tab. It starts at 0 to match the tab, title, body and image that
	 * setupView shows first.
	 */
	private int currentPosition = 0;
	private PageWidget mPageWidget;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_knowledge);
		setupData();
		setupView();
	}
	
	public void setupData(){
		// content[i] is the body and tag[i] the title for tab i.
		content = getResources().getStringArray(R.array.knowledge);
		tag = getResources().getStringArray(R.array.knowledge_tag);
		mPageWidget = new PageWidget(KnowledgeActivity.this);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	public void setupView() {
		tag_text[0] = (TextView) findViewById(R.id.tag_0);
		tag_text[1] = (TextView) findViewById(R.id.tag_1);
		tag_text[2] = (TextView) findViewById(R.id.tag_2);
		tag_text[3] = (TextView) findViewById(R.id.tag_3);
		tag_text[4] = (TextView) findViewById(R.id.tag_4);
		tag_text[5] = (TextView) findViewById(R.id.tag_5);
		tag_text[6] = (TextView) findViewById(R.id.tag_6);
		tag_text[7] = (TextView) findViewById(R.id.tag_7);
		
		for(int i=0;i<8;i++){
			tag_text[i].setOnClickListener(this);
		}
		findViewById(R.id.title_image).setOnClickListener(onClickListener);
		image = (ImageSwitcher) findViewById(R.id.image);
		image.setFactory(imageFactory);
		content_text = (TextView) findViewById(R.id.content);
		title = (TextSwitcher) findViewById(R.id.title);
		title.setFactory(viewFactory);
		// The same two Animation objects are shared by the title and image switchers.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		title.setInAnimation(in);
		title.setOutAnimation(out);
		image.setInAnimation(in);
		image.setOutAnimation(out);
		
		// Lets long bodies scroll inside the TextView, which is why DisplayNextView resets the
		// scroll before changing the text.
		content_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		title.setText(tag[0]);
		content_text.setText(content[0]);
		
		image.setImageResource(image_bg[0]);
		

		
		// Only tab 0 is highlighted at start; the others keep their layout background until first
		// deselected.
		tag_text[0].setBackgroundResource(tag_s[0]);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any id outside the eight tags falls through to 0. Example: clicking tag_3 while on tab 0
		// gives position 3, so tab 0 gets tag_u[0] and tab 3 gets tag_s[3]. The title becomes
		// tag[3], the image becomes image_bg[3], and content[3] appears after the fade-out.
		int position = 0;
		
		switch (id) {
		case R.id.tag_0:
			position = 0;
			break;
		case R.id.tag_1:
			position = 1;
			break;
		case R.id.tag_2:
			position = 2;
			break;
		case R.id.tag_3:
			position = 3;
			break;
		case R.id.tag_4:
			position = 4;
			break;
		case R.id.tag_5:
			position = 5;
			break;
		case R.id.tag_6:
			position = 6;
			break;
		case R.id.tag_7:
			position = 7;
			break;
		default:
			break;
		}
		
	
		// Clicking the tab already shown does nothing.
		if(currentPosition != position){
			Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			// The body is not changed here; the listener swaps it when the fade-out ends, so the
			// old text never shows at full opacity with the new title.
			anim.setAnimationListener(new DisplayNextView(content_text,position));
			content_text.startAnimation(anim);
			
			// The old tab must be deselected before currentPosition moves, or the wrong tab would
			// keep its highlight.
			tag_text[currentPosition].setBackgroundResource(tag_u[currentPosition]);
			currentPosition = position;
			tag_text[currentPosition].setBackgroundResource(tag_s[currentPosition]);
			
			title.setText(tag[position]);
			image.setImageResource(image_bg[position]);
		}
		
	}
	ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
		
		@Override
		public View makeView() {
			// The switcher calls this for each of the two views it alternates between, so both
			// share the same styling.
			TextView t = new TextView(KnowledgeActivity.this);
			t.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			t.setTextSize(18);
			return t;
		}
	};
	ViewSwitcher.ViewFactory imageFactory = new ViewSwitcher.ViewFactory() {
		
		@Override
		public View makeView() {
			ImageView i = new ImageView(KnowledgeActivity.this);
			i.setBackgroundColor(Color.BLACK);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each image fills the switcher's frame, with FIT_CENTER scaling the drawable inside
			// it.
			i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			return i;
		}
	};
	// Swaps the content text once its fade-out finishes, then fades it back in
	protected final class DisplayNextView implements Animation.AnimationListener {
		private View view;
		private int position;
		
		public DisplayNextView(View view,int position) {
			this.view = view;
			this.position = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Resets any scroll from the previous article so the new one starts at the top.
			content_text.scrollTo(0, 0);
			content_text.setText(content[position]);
			Animation anim = AnimationUtils.loadAnimation(KnowledgeActivity.this, android.R.anim.fade_in);
			content_text.startAnimation(anim);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
   /** 
	   * 重写按键事件
	   */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key with true stops the default finish and navigates to MoreActivity
		// instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){		
			Utils.accessNextActivity(this,MoreActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs an analytics event with this page's label when the screen is destroyed.
		MobclickAgent.onEvent(KnowledgeActivity.this, "back_click", "珠宝知识页面");
	}
}
