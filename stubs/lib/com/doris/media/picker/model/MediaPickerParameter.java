// Stand-in for the doris media picker (com.doris.media.picker.model.MediaPickerParameter): only the members the app calls; what to pick (image by default, one file) and the picker page's colours.
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerParameter implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private int type = TYPE_IMAGE;
    private int min = 1;
    private int max = 1;
    private int requestCode;
    /** 0: the picker's own colour. */
    private int pageColor;
    private boolean statusThemeDark;
    /** Colour resource of the confirm text; 0: the picker's own colour. */
    private int sureTextColorRes;

    public MediaPickerParameter image() {
        type = TYPE_IMAGE;
        return this;
    }

    public MediaPickerParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public MediaPickerParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    /** Handed back in MediaPickerResult.getRequestCode(). */
    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Colour (not a resource) of the picker's title bar and status bar. */
    public MediaPickerParameter pageColor(int pageColor) {
        this.pageColor = pageColor;
        return this;
    }

    /** The page colour is dark: the title bar shows light text. */
    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter sureTextColorRes(int sureTextColorRes) {
        this.sureTextColorRes = sureTextColorRes;
        return this;
    }

    public void setSureTextColorRes(int sureTextColorRes) {
        this.sureTextColorRes = sureTextColorRes;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getPageColor() {
        return pageColor;
    }

    public boolean isStatusThemeDark() {
        return statusThemeDark;
    }

    public int getSureTextColorRes() {
        return sureTextColorRes;
    }
}
