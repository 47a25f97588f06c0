/*
 * A Gson type token for the expert page's List<Expert>, holding a reference to the
 * ExpertListResponseHandler that creates it.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

/**
 * Subclass form gives Gson the full generic type List<Expert> for the expert page.
 */
class ExpertListTypeToken extends TypeToken<List<Expert>> {
    final ExpertListResponseHandler parent;

    ExpertListTypeToken(ExpertListResponseHandler expertlistresponsehandler) {
        super();
        parent = expertlistresponsehandler;
    }
}
