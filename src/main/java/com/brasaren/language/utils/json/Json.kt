/*
 * Serializes any value to JSON with a new default Gson on each call; null gives "null".
 */
package com.brasaren.language.utils.json

import com.google.gson.Gson

fun toJson(value: Any?): String = Gson().toJson(value)
