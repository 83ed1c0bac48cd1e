// Stand-in for the ioc library's click listener marker, named in @InjectBinder.
package com.android.pc.ioc.view.listener;

public interface OnClick {
}
