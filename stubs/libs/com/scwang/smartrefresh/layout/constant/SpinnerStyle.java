// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): how a header moves; this stand-in keeps the
// header fixed behind the content that slides down.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    FixedBehind
}
