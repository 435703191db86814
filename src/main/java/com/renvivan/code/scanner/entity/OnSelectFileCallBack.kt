/*
 * A callback that receives the selected files as an ArrayList of FileItem.
 */
package com.renvivan.code.scanner.entity

import java.util.ArrayList

interface OnSelectFileCallBack {
    fun call(files: ArrayList<FileItem>)
}
