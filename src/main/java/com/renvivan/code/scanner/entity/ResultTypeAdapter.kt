/*
 * Lets Gson read a result that is either a JSON object or an empty string. An empty string yields
 * a fresh default model, and any other non-object value, such as a number or non-empty string,
 * throws JsonParseException.
 */
package com.renvivan.code.scanner.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ResultTypeAdapter : JsonDeserializer<ScanGoodsInfoModel> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ScanGoodsInfoModel {

        return if (!json.isJsonObject) {
            // An empty string result stands for "no goods info"
            if (json.isJsonPrimitive && json.asString.isEmpty()) {
                ScanGoodsInfoModel()
            } else throw JsonParseException("Unexpected result format")
        } else {
            // Objects go back to the context to be mapped by the model class.
            context.deserialize(json, ScanGoodsInfoModel::class.java)
        }
    }
}
