package com.briletix.ctfook;

import com.briletix.view.BaseActivity;

// TODO(coordinator): skeleton, filled in by the screen issues.
public class AboutActivity extends BaseActivity {
}
