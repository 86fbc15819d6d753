/*
 * Builds a TextViewAdapter from an empty TextView array and an empty raw HashMap, passing the
 * context and handler straight through.
 */
package com.briletix.adapter;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextViewAdapter built from the context and handler alone: it starts with no pages.
 */
public class NewTextViewAdapter extends TextViewAdapter {

	public NewTextViewAdapter(Context context, Handler handler) {
		super(new TextView[0], new HashMap(), context, handler);
	}
}
