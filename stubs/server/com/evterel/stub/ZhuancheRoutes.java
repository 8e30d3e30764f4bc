// Part of the stand-in passenger server (StubServer): the special-car calls, companies by place,
// and the driver's side that moves an order on.
package com.evterel.stub;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ZhuancheRoutes {

    public static class Fee {
        public double budgetFee;
        public double shouldPay;
    }

    public static class Order {
        public long orderId;
        public int status = 1;
        public int isBookOrder;
        public long bookTime;
        public boolean prepayment;
        public boolean paid;
        public Fee orderFee = new Fee();
        public long driverId;
        public String driverNickName;
        public String vehicleNo;
        public String startAddress = "国贸";
        public String endAddress = "三里屯";
        public double startLat = 39.9087;
        public double startLng = 116.4605;
        public double endLat = 39.9334;
        public double endLng = 116.4548;
        transient long passengerId;
        transient double couponFee;
    }

    static class Point {
        String address;
        double latitude;
        double longitude;
    }

    static final Object[][] COMPANIES = {{1, "010-88886666", "010", "110105", 39.9087, 116.4605},
            {2, "021-66668888", "021", "310101", 31.2304, 121.4737}};
    static final Object[][] DRIVERS = {{201, "王师傅", "京A12345", 0, 39.910, 116.458, 90},
            {202, "李师傅", "京B23456", 0, 39.907, 116.463, 180}, {203, "赵师傅", "沪A34567", 0, 31.239, 121.488, 0}};

    public final Map<Long, Order> orders = new ConcurrentHashMap<>();
    public volatile boolean payable;
    private final Map<Long, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private long nextId = 1001;

    ZhuancheRoutes(StubServer server) {
        server.route("api/v1/company/byLocation", p -> {
            Object[] c = Arrays.stream(COMPANIES).min(Comparator.comparingDouble(x -> near(p, x))).get();
            return StubServer.ok(Map.of("id", c[0], "telephone", c[1], "cityCode", c[2], "adCode", c[3], "lat", c[4], "lon", c[5]));
        });
        server.route("api/v1/zhuanche/config", p -> StubServer.ok(Map.of("beforehandBookDays", 2)));
        server.route("api/v1/zhuanche/business", p -> StubServer.ok(List.of(
                Map.of("id", 1, "text", "快车", "icon", "zc_fast.png", "childBusinessType", 1),
                Map.of("id", 2, "text", "预约", "icon", "zc_book.png", "childBusinessType", 3))));
        server.route("api/v1/passenger/status", p -> StubServer.ok("正常"));
        server.route("api/v1/home/list", p -> StubServer.ok(List.of(Map.of("id", 1, "title", "专车", "icon", "zc_fast.png"),
                Map.of("id", 2, "title", "拼车", "icon", "zc_comfort.png"))));
        server.route("api/v1/zhuanche/nearDrivers", p -> StubServer.ok(Arrays.stream(DRIVERS).filter(x -> near(p, x) < 0.001)
                .map(x -> Map.of("driverId", x[0], "lat", x[4], "lng", x[5], "bearing", x[6])).collect(Collectors.toList())));
        server.route("api/v1/zhuanche/runningOrder", p -> StubServer.ok(orders.values().stream()
                .filter(o -> o.passengerId == l(p, "passengerId") && o.status < 40).findFirst().orElse(null)));
        server.route("api/v1/zhuanche/budget", p -> {
            double fee = cents((l(p, "carTypeId") == 2 ? 15 : 10) + Math.round(250 * d(p, "distance") + 50 * l(p, "minutes")) / 100.0);
            PersonalRoutes.Coupon best = null;
            for (PersonalRoutes.Coupon c : server.personal.coupons) {
                if (c.status != 2 && (l(p, "couponId") != 0 ? c.id == l(p, "couponId") : best == null || c.money > best.money)) {
                    best = c;
                }
            }
            double couponFee = best == null ? 0 : Math.min(best.money, fee);
            return StubServer.ok(Map.of("id", 1, "budgetFee", fee, "couponId", best == null ? 0 : best.id,
                    "couponFee", couponFee, "prepayment", l(p, "carTypeId") == 2));
        });
        server.route("api/v1/zhuanche/order/create", p -> {
            if (l(p, "passengerId") == 0) {
                return StubServer.error(401, "请先登录");
            }
            Order o = order(l(p, "passengerId"), l(p, "bookTime"), Boolean.parseBoolean(p.get("prepayment")));
            o.couponFee = d(p, "couponFee");
            o.orderFee.budgetFee = cents(Math.max(0, d(p, "estimateFee") - o.couponFee));
            Point[] points = new Gson().fromJson(p.get("positions"), Point[].class);
            o.startAddress = points[0].address;
            o.startLat = points[0].latitude;
            o.startLng = points[0].longitude;
            o.endAddress = points[1].address;
            o.endLat = points[1].latitude;
            o.endLng = points[1].longitude;
            return StubServer.ok(o);
        });
        server.route("api/v1/zhuanche/order", p -> withOrder(p, StubServer::ok));
        server.route("api/v1/zhuanche/order/wait", p -> withOrder(p, o -> {
            o.status = Math.max(o.status, 5);
            return StubServer.ok(null);
        }));
        server.route("api/v1/zhuanche/order/cancel", p -> withOrder(p, o -> {
            if (o.status >= 25) {
                return StubServer.error(3002, "行程已开始，不能取消");
            }
            o.status = 45;
            return StubServer.ok(null);
        }));
        server.route("api/v1/zhuanche/order/evaluate", p -> withOrder(p, o -> StubServer.ok(o.status = 40)));
        server.route("api/v1/zhuanche/order/pay", p -> withOrder(p, o -> {
            if (!payable) {
                return StubServer.error(3001, "支付失败");
            }
            o.paid = true;
            if (!Boolean.parseBoolean(p.get("isBook"))) {
                o.status = 35;
            }
            return StubServer.ok(null);
        }));
        server.route("api/v1/zhuanche/order/payCheck", p -> withOrder(p, o -> {
            long left = o.bookTime - System.currentTimeMillis();
            Map<String, Object> check = StubServer.ok(left > 0 ? 1 : 0);
            check.put("code", o.isBookOrder == 1 && left < 60000 ? 2001 : 0);
            return StubServer.ok(check);
        }));
        server.route("api/v1/zhuanche/reward", p -> StubServer.ok(l(p, "driverId") == 0 ? null
                : Map.of("id", 1, "name", "专车红包", "money", 5)));
        server.route("api/v1/passenger/messages", p -> {
            List<Map<String, Object>> queue = queue(l(p, "passengerId"));
            List<Map<String, Object>> taken = new ArrayList<>(queue);
            queue.removeAll(taken);
            return StubServer.ok(taken);
        });
    }

    public synchronized Order order(long passengerId, long bookTime, boolean prepayment) {
        Order o = new Order();
        o.orderId = nextId++;
        o.passengerId = passengerId;
        o.bookTime = bookTime;
        o.isBookOrder = bookTime != 0 ? 1 : 0;
        o.prepayment = prepayment;
        o.orderFee.budgetFee = 30;
        orders.put(o.orderId, o);
        return o;
    }

    public void accept(long orderId, int driverId) {
        Order o = orders.get(orderId);
        for (Object[] d : DRIVERS) {
            if ((int) d[0] == driverId) {
                o.driverId = driverId;
                o.driverNickName = (String) d[1];
                o.vehicleNo = (String) d[2];
            }
        }
        push(o, Map.of("status", 10));
    }

    public void status(long orderId, int status) {
        push(orders.get(orderId), Map.of("status", status));
    }

    public void finish(long orderId, double fee) {
        Order o = orders.get(orderId);
        o.orderFee.shouldPay = cents(Math.max(0, fee - o.couponFee - (o.prepayment && o.paid ? o.orderFee.budgetFee : 0)));
        o.paid = false;
        push(o, Map.of("status", 30));
    }

    public void position(long orderId, double lat, double lng, float direction) {
        push(orders.get(orderId), Map.of("type", 2, "lat", lat, "lng", lng, "direction", direction));
    }

    private void push(Order o, Map<String, Object> content) {
        Map<String, Object> message = new HashMap<>(content);
        if (content.containsKey("status")) {
            o.status = (int) content.get("status");
            message.put("type", 1);
        }
        message.put("orderId", o.orderId);
        message.put("driverId", o.driverId);
        queue(o.passengerId).add(message);
    }

    private List<Map<String, Object>> queue(long passengerId) {
        return messages.computeIfAbsent(passengerId, id -> new CopyOnWriteArrayList<>());
    }

    private Object withOrder(Map<String, String> p, Function<Order, Object> action) {
        Order o = orders.get(l(p, "orderId"));
        return o == null ? StubServer.error(4004, "订单不存在") : action.apply(o);
    }

    private static double near(Map<String, String> p, Object[] row) {
        return Math.pow(d(p, "lat") - (double) row[4], 2) + Math.pow(d(p, "lng") - (double) row[5], 2);
    }

    /** The server keeps money in cents. */
    private static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    private static double d(Map<String, String> p, String key) {
        return p.get(key) == null ? 0 : Double.parseDouble(p.get(key));
    }

    private static long l(Map<String, String> p, String key) {
        return (long) d(p, key);
    }
}
