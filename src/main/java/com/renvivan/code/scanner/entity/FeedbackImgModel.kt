/*
 * Pairs a picked MediaModel with an isAdd flag.
 */
package com.renvivan.code.scanner.entity

import com.doris.media.picker.model.MediaModel

class FeedbackImgModel(var mediaModel: MediaModel, var isAdd:Boolean) {
}
