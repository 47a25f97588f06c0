/*
 * Carries the List<Expert> generic type that Gson needs at runtime; the handler it is built with
 * is only stored.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

class FarmerListTypeToken extends TypeToken<List<Expert>> {
    final FarmerListResponseHandler handler;
    FarmerListTypeToken(FarmerListResponseHandler handler) {
        this.handler = handler;
    }


}
