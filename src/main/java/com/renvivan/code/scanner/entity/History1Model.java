/*
 * Stores one code-history record as a LitePal entity, so it is saved and queried through the
 * methods it inherits from LitePalSupport. Its fields are private and each has a plain getter and
 * setter. The static integers supply values for the kind of code and for whether the record was
 * scanned or created. Nothing in the class checks that the fields actually hold those values.
 */
package com.renvivan.code.scanner.entity;

import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

public class History1Model extends LitePalSupport {
    /**
     * These code-kind values are mutable statics, not final, so any code can reassign them. No
     * field in this class is compared with them.
     */
    public static int QR_CODE = 0;
    public static int BAR_CODE = 1;

    /**
     * These are the values the type field is meant to hold, as its own comment says: 0 for scanned
     * and 1 for created.
     */
    public static int TYPE_SCAN_CODE = 0;
    public static int TYPE_CREATE_CODE = 1;

    private long id;
    private int type; // 扫描 TYPE_SCAN_CODE = 0; 创建 TYPE_CREATE_CODE = 1
    private int dataFromType;
    private String name; //名称
    private String content;   //内容
    private String time;      //内容时间
    private String imgPath;
    /**
     * This field and the two bar fields below are kept as raw strings, with no parsing or
     * validation here.
     */
    private String codeAttr;
    private String barTextPosition;
    private String barFormat;

    public String getBarFormat() {
        return barFormat;
    }

    public String getBarTextPosition() {
        return barTextPosition;
    }

    public String getCodeAttr() {
        return codeAttr;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list reference rather than a copy, so a caller's changes alter this
     * record's list.
     */
    public ArrayList<String> getContentList() {
        return contentList;
    }

    public int getDataFromType() {
        return dataFromType;
    }

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public boolean isSelect() {
        return isSelect;
    }

    private ArrayList<String> contentList;

    public void setBarFormat(String barFormat) {
        this.barFormat = barFormat;
    }

    public void setBarTextPosition(String barTextPosition) {
        this.barTextPosition = barTextPosition;
    }

    /**
     * Both flags start false, the Java default, until setBatch or setSelect is called. Their
     * accessors are named isBatch and isSelect.
     */
    private boolean isBatch;
    private boolean isSelect;

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public void setCodeAttr(String codeAttr) {
        this.codeAttr = codeAttr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentList(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    public void setDataFromType(int dataFromType) {
        this.dataFromType = dataFromType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
