/*
 * Gson deserializer for the result field that accepts either a JSON object or an empty string and
 * returns a GenerateBarcodeModel.
 */
package com.renvivan.code.scanner.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class GenerateResultTypeAdapter : JsonDeserializer<GenerateBarcodeModel> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): GenerateBarcodeModel {
        // Objects are mapped field by field, and an empty primitive yields a default model; a
        // non-empty primitive, such as 0 or "x", or an array throws JsonParseException.
        return if (json.isJsonObject) {
            // The adapter is attached to the field, not to the type, so this call uses Gson's
            // ordinary mapping and does not recurse.
            context.deserialize<GenerateBarcodeModel>(json, GenerateBarcodeModel::class.java)
        } else if (json.isJsonPrimitive) {
            // 处理为空字符串的情况
            if (json.asString.isEmpty()) {
                GenerateBarcodeModel()
            } else {
                throw JsonParseException("Unexpected result format")
            }
        } else {
            throw JsonParseException("Unexpected result format")
        }
    }
}
