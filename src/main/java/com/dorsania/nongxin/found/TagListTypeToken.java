/*
 * A Gson TypeToken subclass carrying the generic type List<TagVO> for TagLoadHandler's decoding.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.TagVO;

import java.util.List;

class TagListTypeToken extends TypeToken<List<TagVO>> {
    final TagLoadHandler handler;
    TagListTypeToken(TagLoadHandler handler) {
        this.handler = handler;
    }
}
