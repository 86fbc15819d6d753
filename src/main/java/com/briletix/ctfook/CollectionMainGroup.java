/*
 * Hosts one child activity inside this group's container, started under the fixed id
 * "subActivity". On creation the child is MakeOrderActivity when GroupUtil.flag asks for the pay
 * screen, and CollectionActivity otherwise. On resume, GroupUtil.reInit forces a fresh
 * CollectionActivity. Each time, the old child is removed before the new one starts, and Back is
 * passed to whichever child is current.
 */
package com.briletix.ctfook;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;

public class CollectionMainGroup extends ActivityGroup {
    private static final String TAG = "CollectionMainGroup";


     private LinearLayout container; //视图容器布局

    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Constants.debug) Log.i(TAG, "---onCreate-----");
        setContentView(R.layout.book_classfy_main);
        container = (LinearLayout) findViewById(R.id.book_classfy_main);

        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();

       // reInit is a one-shot switch. It is cleared after rebuilding, so later resumes keep the
       // current child.
       if(GroupUtil.reInit == true){
           container.removeAllViews();
           Intent intent = new Intent(this, CollectionActivity.class);
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           
           // Removing all children first makes startActivity build a new instance rather than
           // reuse the one under the same id.
           this.getLocalActivityManager().removeAllActivities();
           Window subActivity = this.getLocalActivityManager().startActivity(
                   "subActivity", intent);

           // The child's window decor view fills the container.
           container.addView(subActivity.getDecorView(),
                   LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
           GroupUtil.reInit = false;
       }

    }
    
    private void initView() {

        container.removeAllViews();
        
        Intent intent  = null;
        if (GroupUtil.flag == GroupUtil.PAY_ACTIVITY) {
            if(Constants.debug)Log.i(TAG, "---2222-----"+GroupUtil.flag);
            intent = new Intent(this, MakeOrderActivity.class);
            // The pay-screen flag is consumed here, so the next creation of this group shows the
            // collection list unless the flag is set again.
            GroupUtil.flag = GroupUtil.SHOP_INIT;
        } else {
            if(Constants.debug)Log.i(TAG, "---000000-----"+GroupUtil.flag);
            intent = new Intent(this,CollectionActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        this.getLocalActivityManager().removeAllActivities();
    
        Window subActivity = this.getLocalActivityManager().startActivity(
                "subActivity", intent);

        container.addView(subActivity.getDecorView(),
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is forwarded to the child activity. Every other key takes the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            if ( 
                    this.getCurrentActivity() != null) {
                // The child's own key result is returned, so the group does not also handle Back.
                return this.getCurrentActivity().onKeyDown(keyCode, event);
            }


        }
        
        return super.onKeyDown(keyCode, event);
    }
}
