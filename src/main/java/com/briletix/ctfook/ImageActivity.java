/*
 * Shows the images listed in GlobalSetting.IMAGE_PATH in a gallery, opened at the position passed
 * in the intent. Selecting or tapping an image keeps currPosition on the image in view, and a tap
 * also toggles the title bar. The save button sets that image as wallpaper in the background and
 * shows the resulting message, and the back button closes the page.
 */
package com.briletix.ctfook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.briletix.adapter.BookImageAdapter;
import com.briletix.common.GlobalSetting;
import com.briletix.common.Utils;
import com.mobclick.android.MobclickAgent;

public class ImageActivity extends ParentActivity implements
        View.OnClickListener {

    
    private Gallery gallery;
    private BookImageAdapter adapter;
    private RelativeLayout title;
    private int currPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init(R.layout.p_image);
    }

    @Override
    public void setupData() {
        context = this;
        // currPosition starts at the intent's "position" extra, or 0 when it is absent; setupView
        // selects that item.
        currPosition = getIntent().getIntExtra("position", 0);

    }

    @Override
    public void setupView() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);

        gallery = (Gallery) findViewById(R.id.gallery);
        adapter = new BookImageAdapter(GlobalSetting.IMAGE_PATH, context);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(onItemClickListener);
        gallery.setOnItemSelectedListener(onItemSelectedListener);

        title = (RelativeLayout) findViewById(R.id.title_layout);
        // The title bar starts hidden and is shown only when the user taps an image.
        gallery.setSelection(currPosition);
        title.setVisibility(View.GONE);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each tap switches the title bar between shown and gone.
            currPosition = position;
            if (title.getVisibility() == View.VISIBLE) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }

        }
    };

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Swiping updates currPosition too, so save acts on the image in view even without a
            // tap.
            currPosition = position;

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save_btn:
                new AsyncTask<String, String, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The progress dialog opens on the main thread before the work starts and
                        // closes in onPostExecute.
                        showProgressDialog(null, getString(R.string.setting_background));
                    };

                    @Override
                    protected String doInBackground(String... params) {
                        // currPosition indexes GlobalSetting.IMAGE_PATH, the same list the adapter
                        // shows. The string from putWallpaper is shown to the user in
                        // onPostExecute.
                        return Utils.putWallpaper(GlobalSetting.IMAGE_PATH.get(currPosition));
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        dismissProgressDialog();
                        showMsg(result);
                    }

                }.execute("");

                break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Logs a back_click analytics event when the page is destroyed.
		MobclickAgent.onEvent(this , "back_click", "优惠券页面");

	}

    
   
}
