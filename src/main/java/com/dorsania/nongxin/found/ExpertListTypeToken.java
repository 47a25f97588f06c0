package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.Expert;

import java.util.List;

class ExpertListTypeToken extends TypeToken<List<Expert>> {
    final FarmerListResponseHandler handler;
    ExpertListTypeToken(FarmerListResponseHandler handler) {
        this.handler = handler;
    }


}
