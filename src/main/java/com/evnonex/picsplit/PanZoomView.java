package com.evnonex.picsplit;

import android.content.Context;

/**
 * The name ImageDisplay's grid cells use for the drag-and-zoom picture view (SandboxView).
 */
public class PanZoomView extends SandboxView {

	public PanZoomView(Context context) {
		super(context);
	}
}
