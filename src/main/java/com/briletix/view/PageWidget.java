/*
 * Nothing is added to View here: no drawing, no touch handling and no state of its own.
 */
package com.briletix.view;

import android.content.Context;
import android.view.View;

/**
 * 翻页控件. KnowledgeActivity only constructs it and never shows it, so it has no more than its
 * constructor.
 */
public class PageWidget extends View {

	public PageWidget(Context context) {
		super(context);
	}
}
