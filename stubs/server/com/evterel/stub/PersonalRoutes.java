// Part of the stand-in passenger server (StubServer): the calls of the personal screens.
package com.evterel.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PersonalRoutes {

    public static class Coupon {
        public long id;
        public int status;
        public String name;
        public double money;
        public String endTime;

        public Coupon(long id, int status, String name, double money) {
            this.id = id;
            this.status = status;
            this.name = name;
            this.money = money;
            this.endTime = "2027-12-31";
        }
    }

    public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
    public volatile String contactWay = "400-800-1234";
    public volatile int realNameStatus = 1;
    public volatile int logoutCode = 0;
    public volatile int logouts;

    PersonalRoutes(StubServer server) {
        for (int i = 1; i <= 12; i++) {
            coupons.add(new Coupon(i, i % 4 == 0 ? 2 : 1, "专车券" + i, i));
        }
        server.route("api/v1/passenger/coupons", p -> {
            int page = Integer.parseInt(p.get("page"));
            int size = Integer.parseInt(p.get("size"));
            List<Coupon> all = new ArrayList<>(coupons);
            int from = Math.min((page - 1) * size, all.size());
            return StubServer.ok(all.subList(from, Math.min(from + size, all.size())), all.size());
        });
        server.route("api/v1/passenger/contact_way", p -> {
            if (contactWay == null) {
                return StubServer.error(404, "无客服电话");
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("cantactWay", contactWay);
            return StubServer.ok(bean);
        });
        server.route("api/v1/passenger/info", p -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", Long.parseLong(p.get("passengerId")));
            info.put("sex", 1);
            info.put("realNameStatus", realNameStatus);
            return StubServer.ok(info);
        });
        server.route("api/v1/passenger/logout", p -> {
            if (logoutCode != 0) {
                return StubServer.error(logoutCode, "退出失败");
            }
            logouts++;
            return StubServer.ok(null);
        });
        server.route("api/v1/page", p -> "<html><body><h1>" + p.get("key") + "</h1></body></html>");
    }
}
