// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): what UI.setToolBar shows.
package com.netease.nim.uikit.model;

public class ToolBarOptions {

    public String titleString;
}
