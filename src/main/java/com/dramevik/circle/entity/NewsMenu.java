/*
 * Describes one news menu entry: its name, picture and link, and three integer flags, IsNative,
 * NativeTag and OpenMode.
 */
package com.dramevik.circle.entity;

import com.dramevik.circle.bean.BaseBean;

/**
 * 文件名：NewsMenu
 * <p/>
 * 描述：资讯菜单
 */
public class NewsMenu extends BaseBean {

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * 菜单名称
     */
    private String Name;

    public int getIsNative() {
        return IsNative;
    }

    public void setIsNative(int isNative) {
        IsNative = isNative;
    }

    /**
     * 目前有两种类型一种是原生newsXuanChuan，另一种是网页 pageurl
     */
    private int IsNative;

    public int getNativeTag() {
        return NativeTag;
    }

    public void setNativeTag(int nativeTag) {
        NativeTag = nativeTag;
    }

    private int NativeTag;

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    /**
     * 标题图片
     */
    private String Img;

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    /**
     * 链接
     */
    private String Link;

    /**
     * Leaves out OpenMode, so logged menus do not show it.
     */
    @Override
    public String toString() {
        return "NewsMenu{" +
                "Name='" + Name + '\'' +
                ", IsNative=" + IsNative +
                ", NativeTag=" + NativeTag +
                ", Img='" + Img + '\'' +
                ", Link='" + Link + '\'' +
                '}';
    }

    public int getOpenMode() {
        return OpenMode;
    }

    public void setOpenMode(int openMode) {
        OpenMode = openMode;
    }

    /**
     * An int field defaults to 0, so a menu built without this set reports OpenMode 0; the same
     * holds for IsNative and NativeTag.
     */
    private int OpenMode;
}
