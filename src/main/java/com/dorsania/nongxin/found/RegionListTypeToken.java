/*
 * Carries the generic type List<RegionVO> for Gson's fromJson, which erasure would otherwise lose;
 * the parent reference is only stored.
 */
package com.dorsania.nongxin.found;

import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.entry.RegionVO;

import java.util.List;

class RegionListTypeToken extends TypeToken<List<RegionVO>> {
    final RegionListResponseHandler parent;

    RegionListTypeToken(RegionListResponseHandler regionlistresponsehandler) {
        super();
        parent = regionlistresponsehandler;
    }
}
