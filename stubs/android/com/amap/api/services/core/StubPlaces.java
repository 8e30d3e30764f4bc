// Stand-in data (not in the AMap SDK): the places over which the search and location stand-ins answer.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StubPlaces {

    private static final String[] PLACES = {
            "天安门,北京市东城区东长安街,39.908823,116.397470,北京市,010,110101",
            "王府井,北京市东城区王府井大街,39.914900,116.411400,北京市,010,110101",
            "国贸,北京市朝阳区建国门外大街1号,39.908700,116.460500,北京市,010,110105",
            "三里屯,北京市朝阳区三里屯路19号,39.933400,116.454800,北京市,010,110105",
            "中关村,北京市海淀区中关村大街,39.983700,116.316400,北京市,010,110108",
            "北京西站,北京市丰台区莲花池东路118号,39.894900,116.321900,北京市,010,110106",
            "外滩,上海市黄浦区中山东一路,31.240000,121.490000,上海市,021,310101",
            "人民广场,上海市黄浦区人民大道,31.230400,121.473700,上海市,021,310101",
            "陆家嘴,上海市浦东新区陆家嘴环路,31.239700,121.499800,上海市,021,310115",
            "虹桥火车站,上海市闵行区申贵路1500号,31.194600,121.320400,上海市,021,310112"};

    static PoiItem place(LatLonPoint point, String title, String snippet, String city, String cityCode, String adCode) {
        PoiItem item = new PoiItem(title, point, title, snippet);
        // Sets the fields directly; the SDK's PoiItem sets them through setCityName, setCityCode
        // and setAdCode.
        item.cityName = city;
        item.cityCode = cityCode;
        item.adCode = adCode;
        return item;
    }

    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        for (String line : PLACES) {
            String[] f = line.split(",");
            items.add(place(new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[0], f[1], f[4], f[5], f[6]));
        }
        return items;
    }

    public static PoiItem nearest(double lat, double lng) {
        return all().stream().min(Comparator.comparingDouble(p -> Math.pow(p.getLatLonPoint().getLatitude() - lat, 2)
                + Math.pow(p.getLatLonPoint().getLongitude() - lng, 2))).get();
    }
}
