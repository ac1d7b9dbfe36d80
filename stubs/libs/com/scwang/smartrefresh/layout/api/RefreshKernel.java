// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the layout's handle a header may keep.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
