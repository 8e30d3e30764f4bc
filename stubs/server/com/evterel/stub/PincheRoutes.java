// Part of the stand-in passenger server (StubServer): the calls of the pinche screens.
package com.evterel.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PincheRoutes {

    private static final Object[][] STATIONS = {{1L, "东站", 30.29, 120.21, "东站北广场1号"}, {2L, "西站", 30.25, 120.03, "西站南门"}};
    private static final Object[][] LINES = {{1L, 1L, 2L, 30.0, "08:00", "15:30"}, {2L, 2L, 1L, 30.0, "09:00"}};
    private static final int SEATS = 4;

    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public final AtomicInteger cityCountRequests = new AtomicInteger();

    PincheRoutes(StubServer server) {
        server.route("api/v1/pinche/shifts", p -> StubServer.ok(
                shifts(p.get("day"), Long.parseLong(p.get("startId")), Long.parseLong(p.get("endId")))));
        server.route("api/v1/pinche/maxTicket", p -> {
            for (Object[] line : LINES) {
                if (line[0].equals(Long.parseLong(p.get("lineId")))) {
                    return StubServer.ok(SEATS - orders.stream().filter(o -> o.get("timeSlotId").equals(p.get("timeSlotId")))
                            .mapToInt(o -> Integer.parseInt(o.get("ticketNumber"))).sum());
                }
            }
            return StubServer.error(404, "没有该线路");
        });
        server.route("api/v1/common/carpool/create", p -> {
            Map<String, String> order = new LinkedHashMap<>(p);
            long orderId = 1001 + orders.size();
            order.put("orderId", String.valueOf(orderId));
            orders.add(order);
            return StubServer.ok(orderId);
        });
        server.route("api/v1/common/cityCount", p -> {
            cityCountRequests.incrementAndGet();
            return StubServer.ok(1);
        });
    }

    public List<Map<String, Object>> shifts(String day, long startId, long endId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] line : LINES) {
            for (int i = 4; i < line.length && line[1].equals(startId) && line[2].equals(endId); i++) {
                Map<String, Object> shift = new LinkedHashMap<>();
                shift.put("lineId", line[0]);
                shift.put("timeSlotId", Long.parseLong(day.replace("-", "")) * 100 + (Long) line[0] * 10 + i);
                station(shift, "start", startId);
                station(shift, "end", endId);
                shift.put("price", line[3]);
                shift.put("timeSlot", line[i]);
                list.add(shift);
            }
        }
        return list;
    }

    private static void station(Map<String, Object> shift, String side, long id) {
        for (Object[] s : STATIONS) {
            if (s[0].equals(id)) {
                shift.put(side + "Id", s[0]);
                shift.put(side + "StationName", s[1]);
                shift.put(side + "Lat", s[2]);
                shift.put(side + "Lng", s[3]);
                shift.put(side + "Address", s[4]);
            }
        }
    }
}
