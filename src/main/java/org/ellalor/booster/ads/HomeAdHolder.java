package org.ellalor.booster.ads;

import org.galvalor.stark.core.natives.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's ad state: its loader and the ads loaded and not shown yet.
 */
public class HomeAdHolder {
    public HomeAdLoader adLoader;
    public List<NativeAdData> adCache = new ArrayList<>();
}
